/*
 * Stores the fields of a UserInfo in the app's default SharedPreferences and reads them back.
 * saveInfo and loadInfo use the same five keys, so a value saved under one key is read back under
 * that same key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AuthPreferences {

    public static void saveInfo(Context context, UserInfo info) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("serialkey", info.label);
        editor.putString("email", info.summary);
        editor.putBoolean("isKeyAuth", info.selected);
        editor.putString("expiryDate", info.detail);
        editor.putString("data", info.note);
        // commit writes synchronously before it returns, and its boolean result is not checked.
        editor.commit();
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }

    public static void loadInfo(Context context, UserInfo info) {
        AuthLogger.logStart(AuthLogger.currentMethodName());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that was never saved reads back as an empty string, or as false for isKeyAuth, so
        // on a fresh install loadInfo fills info with these defaults.
        info.label = prefs.getString("serialkey", "");
        info.summary = prefs.getString("email", "");
        info.selected = prefs.getBoolean("isKeyAuth", false);
        info.detail = prefs.getString("expiryDate", "");
        info.note = prefs.getString("data", "");
        AuthLogger.logEnd(AuthLogger.currentMethodName());
    }
}
