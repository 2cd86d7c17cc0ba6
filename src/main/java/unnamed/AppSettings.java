package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dradalia.camerafi.IntroActivity;

/**
 * Plain holder for per-app configuration values; the constructor fixes the defaults: empty
 * version, tier 0, category "common".
 */
public class AppSettings {

    private String version;
    private boolean checkPending;
    private boolean purchased;
    private boolean previewAllowed;
    private String category;
    private int sortOrder;
    private int tier;

    public AppSettings() {
        setVersion("");
        setCheckPending(false);
        setPurchased(false);
        setTier(0);
        setPreviewAllowed(false);
        setCategory("common");
        setSortOrder(0);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isCheckPending() {
        return checkPending;
    }

    public void setCheckPending(boolean checkPending) {
        this.checkPending = checkPending;
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public int getTier() {
        return tier;
    }

    public void setTier(int tier) {
        this.tier = tier;
    }

    public boolean isPreviewAllowed() {
        return previewAllowed;
    }

    public void setPreviewAllowed(boolean previewAllowed) {
        this.previewAllowed = previewAllowed;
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
        // Both versions need at least four parts split by '.' or ','. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and a non-numeric first three throw
        // NumberFormatException.
        String versionStr1 = this.getVersion().replace(".", ",");
        String[] versions1 = versionStr1.split(",");
        String versionStr2 = v.replace(".", ",");
        String[] versions2 = versionStr2.split(",");

        // Parts two and three are zero-padded so text order matches number order, e.g.
        // "2.9.1.0419" becomes "2.0009.0001.0419". The fourth part is compared as text. The
        // result's sign follows String.compareTo.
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
     * The key takes its tier from IntroActivity.appConfig, not from this object, so the flag is
     * kept separately for each tier.
     */
    public boolean isEventHidden(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(String.format("not_show_event_%d", IntroActivity.appConfig.getTier()), false);
    }

    public void hideEvent(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(String.format("not_show_event_%d", IntroActivity.appConfig.getTier()), true);
        editor.commit();
    }

    /**
     * One key for all tiers, unlike the event flag.
     */
    public boolean isPreviewDeviceHidden(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(String.format("not_show_not_preview_device"), false);
    }

    public void hidePreviewDevice(Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(String.format("not_show_not_preview_device"), true);
        editor.commit();
    }
}
