// Stand-in for the BravoTra ad SDK (not served): what a Banner reports.
package com.bravotra.sdk.bannerads;

import android.view.View;

public interface BannerListener {
    void onBannerLoaded(View banner);

    void onBannerError(View banner, Exception error);

    void onNoFill(View banner);

    void onBannerClicked(View banner);

    void onBannerClosed(View banner);

    void onBannerFinished();
}
