/*
 * Holds update, event, category and sort settings as plain fields, compares dotted version
 * strings, and keeps two "don't show again" flags in the default SharedPreferences. The event
 * flag's key is built from the event id of IntroActivity.appConfig, so hideEvent and isEventHidden
 * refer to the same flag only while that id stays the same. The preview-device flag uses one fixed
 * key. Both hide methods write with commit, so the flag is on disk before they return.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradalia.camerafi.IntroActivity;

/**
 * Plain holder for per-app configuration values; the constructor fixes the defaults: empty
 * version, event id 0, category "common".
 */
public class AppSettings {

    private String version;
    private boolean notifyUpdate;
    private boolean forceUpdate;
    private boolean notifyEvent;
    private String category;
    private int sortOrder;
    private int eventId;

    public AppSettings() {
        setVersion("");
        setNotifyUpdate(false);
        setForceUpdate(false);
        setEventId(0);
        setNotifyEvent(false);
        setCategory("common");
        setSortOrder(0);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNotifyUpdate() {
        return notifyUpdate;
    }

    public void setNotifyUpdate(boolean notifyUpdate) {
        this.notifyUpdate = notifyUpdate;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public boolean isNotifyEvent() {
        return notifyEvent;
    }

    public void setNotifyEvent(boolean notifyEvent) {
        this.notifyEvent = notifyEvent;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @SuppressLint("DefaultLocale")
    public int compareVersion(String v) {
        String versionStr1 = this.getVersion().replace(".", ",");
        String[] versions1 = versionStr1.split(",");
        String versionStr2 = v.replace(".", ",");
        String[] versions2 = versionStr2.split(",");

        return String.format("%d.%04d.%04d.%s",
                Integer.parseInt(versions1[0]),
                Integer.parseInt(versions1[1]),
                Integer.parseInt(versions1[2]),
                versions1[3]).compareTo(
                String.format("%d.%04d.%04d.%s",
                        Integer.parseInt(versions2[0]),
                        Integer.parseInt(versions2[1]),
                        Integer.parseInt(versions2[2]),
                        versions2[3]));
    }

    /**
     * The key takes its event id from IntroActivity.appConfig, not from this object, so the
     * flag is kept separately for each event.
     */
    public boolean isEventHidden(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(String.format("not_show_event_%d", IntroActivity.appConfig.getEventId()), false);
    }

    /**
     * Sets the flag for whatever event id appConfig holds at this moment; nothing in this class
     * sets it back to false.
     */
    public void hideEvent(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(String.format("not_show_event_%d", IntroActivity.appConfig.getEventId()), true);
        editor.commit();
    }

    /**
     * One key for all events, unlike the event flag.
     */
    public boolean isPreviewDeviceHidden(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(String.format("not_show_not_preview_device"), false);
    }

    /**
     * Once set, isPreviewDeviceHidden returns true whatever event is current, because the key does
     * not depend on the event id.
     */
    public void hidePreviewDevice(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(String.format("not_show_not_preview_device"), true);
        editor.commit();
    }
}
