/*
 * Applies the serial keys returned through SerialKeyFetcher to PurchaseManager's watermark and
 * microscope flags, slot 1 of each, and saves the shared UserInfo through AuthPreferences. Success
 * rebuilds both flags from this response alone. Failure clears them and saves a fresh UserInfo.
 * Error changes nothing. After success, an open ShopActivity is refreshed.
 */
package unnamed;

import android.content.Context;

import com.dradalia.camerafi.ShopActivity;
import com.dradalia.camerafi.TraceLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopResponseHandler extends SerialKeyFetcher {
    public ShopResponseHandler(Context context, UserInfo info) {
        super(context, info);
    }

    @Override
    protected void onSuccess(JSONArray data) {
        TraceLog.s(TraceLog.getMethodName());
        TraceLog.l(TraceLog.getMethodName(), "data count:%d", data != null ? data.length() : 0);

        if (data != null) {
            try {
                // Both flags are cleared before the loop, so only keys in this response can set
                // them.
                PurchaseManager.isWatermark[1] = false;
                PurchaseManager.isMicroscope[1] = false;

                for (int i = 0; i < data.length(); i++) {
                    JSONObject json = data.getJSONObject(i);

                    String enabledFunc = json.getString("enabledFunc");
                    String serialkey = json.getString("serialkey");
                    String expiryDate = json.getString("expiryDate");
                    String expiryDays = json.getString("expiryDays");

                    TraceLog.l(TraceLog.getMethodName(), "enabledFunc:%s, expiryDate:%s, expiryDays:%s",
                            enabledFunc, expiryDate, expiryDays);

                    // Only keys that both start and end with "004" count; all others are skipped.
                    if (! serialkey.startsWith("004") || ! serialkey.endsWith("004")) {
                        continue;
                    }

                    // expiryDays "MAX" or a non-negative number keeps the key; "-1" skips it, and
                    // any other non-numeric text throws and ends the loop. The first enabledFunc
                    // character sets the watermark flag and info.selected, the second the
                    // microscope flag.
                    if (expiryDays.equals("MAX") || (Integer.parseInt(expiryDays) >= 0)) {
                        if (enabledFunc.substring(0, 1).equals("1")) {
                            PurchaseManager.isWatermark[1] = true;
                            info.selected = true;
                        }

                        if (enabledFunc.substring(1, 2).equals("1")) {
                            PurchaseManager.isMicroscope[1] = true;
                        }
                    }
                }

                // The raw response is stored and saved only when the loop finishes. An exception
                // keeps the flags set so far but skips the save.
                info.note = data.toString();
                AuthPreferences.saveInfo(context, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The refresh runs even when data is null.
        if (ShopActivity.instance != null) {
            ShopActivity.instance.refreshItems();
        }

        TraceLog.e(TraceLog.getMethodName());
    }

    @Override
    protected void onFail() {
        TraceLog.s(TraceLog.getMethodName());

        PurchaseManager.isWatermark[1] = false;
        PurchaseManager.isMicroscope[1] = false;

        UserInfo info = new UserInfo();
        AuthPreferences.saveInfo(context, info);

        TraceLog.e(TraceLog.getMethodName());
    }

    @Override
    protected void onError() {
        TraceLog.s(TraceLog.getMethodName());

        TraceLog.e(TraceLog.getMethodName());
    }
}
