// Stand-in for the BravoTra ad SDK (not served): a full-screen ad. load() answers on the main
// thread, as an ad server's answer would arrive: failed when no inventory hash is set or the
// context is not an activity to show over, else loaded. show() fails unless an ad is loaded; it
// shows the ad once in a full-screen dialog: touching the ad is a click, the close button or back
// closes it.
package com.bravotra.sdk.interstitialads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

public class InterstitialAd {
    private final Context context;
    private String inventoryHash;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final String invh = inventoryHash;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (invh == null || invh.isEmpty())
                    listener.onInterstitialFailed(InterstitialAd.this, new IllegalArgumentException("no inventory hash"));
                else if (!(context instanceof Activity))
                    listener.onInterstitialFailed(InterstitialAd.this, new IllegalStateException("no activity to show over"));
                else {
                    loaded = true;
                    listener.onInterstitialLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            listener.onInterstitialFailed(this, new IllegalStateException("no ad loaded"));
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout frame = new FrameLayout(context);
        WebView ad = new WebView(context);
        ad.loadDataWithBaseURL(null, "<html><body>BravoTra ad</body></html>", "text/html", "utf-8", null);
        ad.setTag("ad");
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialClicked(InterstitialAd.this);
            }
        });
        frame.addView(ad);
        Button close = new Button(context);
        close.setText("x");
        close.setTag("close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(frame);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onInterstitialClosed(InterstitialAd.this);
                listener.onInterstitialFinished();
            }
        });
        dialog.show();
        listener.onInterstitialShown(this);
    }
}
