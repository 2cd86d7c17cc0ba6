// Stand-in for the BravoTra ad SDK (not served): its remote event log. There is no log server
// here, so each event is written to the device log instead.
package com.bravotra.sdk.logging;

import android.content.Context;
import android.util.Log;

public class RemoteLogger {
    static final String TAG = "BravoTraRemoteLogger";

    public enum Message {
        REQUEST, LOADED, ERROR, NO_FILL,
        REQUEST_INTERSTITIAL, LOADED_INTERSTITIAL, ERROR_INTERSTITIAL, SHOWN_INTERSTITIAL
    }

    public static void post(Context context, String inventoryHash, String message, String facility, String extra, Throwable... errors) {
        Log.i(TAG, facility + " " + message + " invh=" + inventoryHash + " app=" + context.getPackageName()
                + (errors.length > 0 ? " error=" + errors[0] : "") + (extra.isEmpty() ? "" : "\n" + extra));
    }
}
