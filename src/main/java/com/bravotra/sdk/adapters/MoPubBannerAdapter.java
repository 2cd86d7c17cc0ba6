/*
 * Connects MoPub's custom banner event to a BravoTra Banner. loadBanner reads the slot size from
 * localExtras and invh from serverExtras, then builds and loads the banner with this object as its
 * listener, and posts a REQUEST record to RemoteLogger. The Banner calls back into the
 * BannerListener methods, which forward to the stored MoPub listener and post a matching LOADED,
 * NO_FILL or ERROR record. The used field is reset at each load and set by whichever outcome
 * arrives first. onInvalidate detaches and destroys the banner's views and drops the reference.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bravotra.sdk.bannerads.Banner;
import com.bravotra.sdk.bannerads.BannerListener;
import com.bravotra.sdk.logging.RemoteLogger;
import com.mopub.common.AdReport;
import com.mopub.common.util.Views;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

import org.json.JSONObject;

/**
 * Adapts a BravoTra Banner to MoPub's custom banner event. The used flag makes sure MoPub hears
 * exactly one outcome per load, either loaded or failed. Clicks and collapses pass through
 * regardless of the flag.
 */
public class MoPubBannerAdapter extends CustomEventBanner implements BannerListener {
    /**
     * Tag shared by every Log call in this adapter.
     */
    static final String TAG = "BravoTraAdapter";
    /**
     * Facility name attached to every RemoteLogger record this adapter posts.
     */
    public static final String BANNER_FACILITY = "MoPubBannerAdapter";

    Banner bravoTraBanner;
    CustomEventBannerListener mopubListener;
    Map<String, Object> localExtras;
    Context context;
    /**
     * False from the start of each loadBanner until the first outcome reaches mopubListener, then
     * true.
     */
    Boolean used = false;
    String invh, id;
    /**
     * String form of MoPub's ad report, or empty when localExtras carries none; sent with every
     * remote log record.
     */
    String extra = "";

    @Override
    public void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(TAG, "BravoTra MoPub Adapter >> load");

        // Resetting here lets a reused adapter report a fresh outcome for each new load.
        synchronized (used) {
            used = false;
        }

        this.context = context;
        this.localExtras = localExtras;
        this.mopubListener = customEventBannerListener;

        try {
            // These are unboxing casts, so a missing width or height key throws
            // NullPointerException, which the catch turns into ADAPTER_CONFIGURATION_ERROR.
            final int width = (Integer) localExtras.get("com_mopub_ad_width");
            final int height = (Integer) localExtras.get("com_mopub_ad_height");

            String invh = serverExtras.get("invh");
            if (localExtras.get("mopub-intent-ad-report") != null)
                extra = localExtras.get("mopub-intent-ad-report").toString();
            this.invh = invh;

            bravoTraBanner = createBanner(context, width, height);
            bravoTraBanner.setInventoryHash(invh);
            bravoTraBanner.setListener(this);

            // The REQUEST record is posted after load is started; if posting throws, the catch
            // reports a failure only when no outcome has been reported yet.
            bravoTraBanner.load();

            RemoteLogger.post(context, invh, RemoteLogger.Message.REQUEST.toString(), BANNER_FACILITY, extra);


        } catch (Throwable e) {
            Log.d(TAG, "BravoTra MoPub Adapter >> error ", e);
            // An outcome already delivered by a banner callback is not followed by a second,
            // conflicting one.
            synchronized (used) {
                if (used)
                    return;
                mopubListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
                used = true;
            }
            return;
        }


        // The parsed ad report only feeds a debug log, and its failures are logged without
        // affecting the load.
        try {
            AdReport adReport;
            if ((adReport = (AdReport) localExtras.get("mopub-intent-ad-report")) != null) {
                JSONObject json = MoPubUtils.parseReport(adReport);
                Log.d(TAG, "BravoTra MoPub Adapter >> adReport: " + json.toString());
            }
        } catch (Throwable e) {
            Log.e(TAG, "BravoTra MoPub Adapter >> error", e);
        }

    }

    @Override
    protected void onInvalidate() {



        // All teardown steps share one try, so an exception skips the remaining steps, but the
        // field is still cleared below.
        if (bravoTraBanner != null) {

            try {
                Views.removeFromParent(bravoTraBanner);

                // This adapter is detached as listener before the web view is destroyed.
                bravoTraBanner.setListener(null);
                bravoTraBanner.removeAllViews();
                bravoTraBanner.getBravoTraWebView().removeAllViews();
                bravoTraBanner.getBravoTraWebView().destroy();
            } catch (Throwable e) {
                Log.d(TAG, "BravoTra MoPub Adapter >> error invalidating", e);
            }
            bravoTraBanner = null;

        }

    }

    @Override
    public void onBannerError(View banner, Exception error) {
        // The early return also skips the ERROR record, so only a first-outcome error is logged
        // remotely.
        synchronized (used) {
            if (used)
                return;
            mopubListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
            synchronized (used) {
                used = true;
            }
        }

        try {
            RemoteLogger.post(context, invh, RemoteLogger.Message.ERROR.toString(), BANNER_FACILITY, extra, error);

        } catch (Throwable ignored) {
        }
    }


    @Override
    public void onBannerLoaded(View banner) {
        Log.d(TAG, "BravoTra MoPub Adapter >> loaded");
        synchronized (used) {
            if (used)
                return;
            // The view is passed to MoPub as is; the adapter does not attach it to a parent
            // itself.
            mopubListener.onBannerLoaded(banner);
            used = true;
        }

        try {
            RemoteLogger.post(context, invh, RemoteLogger.Message.LOADED.toString(), BANNER_FACILITY, extra);

        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onBannerClosed(View banner) {
        Log.d(TAG, "BravoTra MoPub Adapter >> closed");
        // A close is forwarded as a collapse without consulting used, so it can follow a loaded
        // outcome.
        mopubListener.onBannerCollapsed();
    }

    @Override
    public void onBannerFinished() {
        // Has no MoPub counterpart, so it is only logged.
        Log.d(TAG, "BravoTra MoPub Adapter >> finished");
    }

    @Override
    public void onBannerClicked(View banner) {
        Log.d(TAG, "BravoTra MoPub Adapter >> clicked");
        mopubListener.onBannerClicked();
    }

    @Override
    public void onNoFill(View banner) {
        Log.d(TAG, "BravoTra MoPub Adapter >> no fill");
        synchronized (used) {
            if (used)
                return;
            // The NO_FILL record below is posted only when this is the first outcome.
            mopubListener.onBannerFailed(MoPubErrorCode.NO_FILL);
            used = true;
        }

        try {
            RemoteLogger.post(context, invh, RemoteLogger.Message.NO_FILL.toString(), BANNER_FACILITY, extra);

        } catch (Throwable ignored) {
        }

    }


    /**
     * loadBanner calls this once per load; it is protected so a subclass can return a different
     * Banner.
     */
    protected Banner createBanner(Context context, int adWidth, int adHeight) {
        return new Banner(context, adWidth, adHeight);
    }

}
