/*
 * Saves and reads an order id string for each purchase type in the default SharedPreferences. Type
 * 0 uses the watermark key and type 1 the microscope key; any other index throws
 * ArrayIndexOutOfBoundsException. A missing id reads as an empty string, and writes are committed
 * synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OrderIdStore {
    private static String[] orderIdKeys = {"WatermarkOrderId", "MicroscopeOrderId"};

    public static String getOrderId(Context context, int type) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(orderIdKeys[type], "");
    }

    public static void setOrderId(Context context, int type, String orderId) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(orderIdKeys[type], orderId);
        editor.commit();
    }
}
