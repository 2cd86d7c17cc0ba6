// Stand-in for the BravoTra ad SDK (not served): a banner view. load() answers on the main thread,
// as an ad server's answer would arrive: an error when no inventory hash is set, no fill when the
// size (dp) is not one the inventory holds (SIZES), else the ad is put in the web view and loaded.
// Touching the ad is a click; its close button hides the banner and reports it closed.
package com.bravotra.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    static final int[][] SIZES = {{320, 50}, {300, 250}, {728, 90}};

    private final int adWidth, adHeight;
    private final WebView webView;
    private String inventoryHash;
    private BannerListener listener;

    public Banner(Context context, int adWidth, int adHeight) {
        super(context);
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(adWidth * density), Math.round(adHeight * density)));
        webView = new WebView(context);
        webView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onBannerClicked(Banner.this);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        Button close = new Button(context);
        close.setText("x");
        close.setTag("close");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                if (listener != null) {
                    listener.onBannerClosed(Banner.this);
                    listener.onBannerFinished();
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    public WebView getBravoTraWebView() {
        return webView;
    }

    public void load() {
        final String invh = inventoryHash;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                if (invh == null || invh.isEmpty()) {
                    listener.onBannerError(Banner.this, new IllegalArgumentException("no inventory hash"));
                    return;
                }
                for (int[] size : SIZES) {
                    if (size[0] == adWidth && size[1] == adHeight) {
                        webView.loadDataWithBaseURL(null, "<html><body>BravoTra ad " + adWidth + "x" + adHeight
                                + "</body></html>", "text/html", "utf-8", null);
                        listener.onBannerLoaded(Banner.this);
                        return;
                    }
                }
                listener.onNoFill(Banner.this);
            }
        });
    }
}
