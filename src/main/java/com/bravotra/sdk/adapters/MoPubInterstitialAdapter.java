/*
 * Connects MoPub's custom interstitial event to a BravoTra InterstitialAd. loadInterstitial stores
 * the MoPub listener and reads invh from serverExtras. It then creates the ad and wires an
 * anonymous InterstitialAdListener that forwards each BravoTra callback to MoPub and posts a
 * RemoteLogger record. Finally it starts the load and posts a REQUEST_INTERSTITIAL record.
 * showInterstitial uses the ad created there, and onInvalidate uses the stored listener. Clicks
 * and shows bypass the used field and are forwarded every time.
 */
package com.bravotra.sdk.adapters;

import android.content.Context;
import android.util.Log;

import com.bravotra.sdk.interstitialads.InterstitialAd;
import com.bravotra.sdk.interstitialads.InterstitialAdListener;
import com.bravotra.sdk.logging.RemoteLogger;
import com.mopub.common.AdReport;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Adapts a BravoTra InterstitialAd to MoPub's custom interstitial event. The used flag limits MoPub
 * to one outcome per load: loaded, failed or, from the close callback, dismissed.
 */
public class MoPubInterstitialAdapter extends CustomEventInterstitial {

    /**
     * Tag shared by every Log call in this adapter.
     */
    String tag = "BravoTraAdapter";
    InterstitialAd bravoTra;
    /**
     * String form of MoPub's ad report, or empty when localExtras carries none; sent with every
     * remote log record.
     */
    String extra = "";
    String invh;
    CustomEventInterstitialListener customEventInterstitialListener;
    public static final String INTERSTITIAL_FACILITY = "MoPubInterstitialAdapter";
    /**
     * False from the start of each loadInterstitial until loaded, failed or dismissed first
     * reaches MoPub.
     */
    Boolean used = false;

    public MoPubInterstitialAdapter() {
        Log.d(tag, "BravoTra MoPub Adapter >> constructor");
    }


    @Override
    public void loadInterstitial(final Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(tag, "BravoTra MoPub Adapter >> loadInterstitial");
        UUID.randomUUID().toString();

        // The reset lets a reused adapter report a fresh outcome for the new load.
        synchronized (used) {
            used = false;
        }

        // The listener is kept in a field for showInterstitial and onInvalidate, and in a final
        // local for the anonymous callbacks.
        final CustomEventInterstitialListener mopubListener = this.customEventInterstitialListener = customEventInterstitialListener;

        final String invh;
        try {
            // A null serverExtras or localExtras throws here and is reported as INTERNAL_ERROR
            // before any ad is created; a missing invh key gives null and is not an error.
            invh = serverExtras.get("invh");

            if (localExtras.get("mopub-intent-ad-report") != null)
                extra = localExtras.get("mopub-intent-ad-report").toString();

            this.invh = invh;
        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
            synchronized (used) {
                if (used)
                    return;
                customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                used = true;
            }
            return;
        }

        // The ad comes from the overridable factory hook at the end of the class.
        bravoTra = createInterstitial(context);

        // The callbacks close over the final locals context, invh and mopubListener, so each one
        // reports with the values of the load that created it.
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd interstitial) {
                Log.d(tag, "BravoTra MoPub Adapter >> loaded");
                // Only the first outcome reaches MoPub, and the LOADED_INTERSTITIAL record is
                // posted only in that case.
                synchronized (used) {
                    if (used)
                        return;
                    mopubListener.onInterstitialLoaded();
                    used = true;
                }

                try {
                    RemoteLogger.post(context, invh, RemoteLogger.Message.LOADED_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);
                } catch (Throwable ignored) {
                }

            }


            @Override
            public void onInterstitialFailed(InterstitialAd interstitial, Exception error) {
                Log.e(tag, "BravoTra MoPub Adapter >> error", error);
                synchronized (used) {
                    if (used)
                        return;
                    // Every BravoTra failure maps to INTERNAL_ERROR; the exception itself goes
                    // only to the log and the remote record.
                    mopubListener.onInterstitialFailed(MoPubErrorCode.INTERNAL_ERROR);
                    used = true;
                }

                try {
                    RemoteLogger.post(context, invh, RemoteLogger.Message.ERROR_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra, error);
                } catch (Throwable ignored) {
                }
            }

            @Override
            public void onInterstitialClosed(InterstitialAd interstitialAd) {
                Log.d(tag, "BravoTra MoPub Adapter >> closed");
                // Once loaded or failed has set used, this returns early, so MoPub receives
                // onInterstitialDismissed only when the close comes before either of those
                // outcomes.
                synchronized (used) {
                    if (used)
                        return;
                }
                mopubListener.onInterstitialDismissed();
                synchronized (used) {
                    used = true;
                }

            }

            @Override
            public void onInterstitialFinished() {
                Log.d(tag, "BravoTra MoPub Adapter >> finished");
            }

            @Override
            public void onInterstitialClicked(InterstitialAd interstitial) {
                Log.d(tag, "BravoTra MoPub Adapter >> clicked");
                // Clicks are forwarded without checking used, so each click reaches MoPub.
                mopubListener.onInterstitialClicked();
            }

            @Override
            public void onInterstitialShown(InterstitialAd interstitial) {
                Log.d(tag, "BravoTra MoPub Adapter >> shown");
                // Forwarded and logged without checking used, so each show reaches MoPub.
                mopubListener.onInterstitialShown();

                try {
                    RemoteLogger.post(context, invh, RemoteLogger.Message.SHOWN_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);
                } catch (Throwable ignored) {
                }
            }
        };

        // The parsed ad report only feeds a debug log, and its failures are logged without
        // affecting the load.
        try {
            AdReport adReport;
            if ((adReport = (AdReport) localExtras.get("mopub-intent-ad-report")) != null) {
                JSONObject json = MoPubUtils.parseReport(adReport);
                Log.d(tag, "BravoTra MoPub Adapter >> adReport: " + json.toString());
            }
        } catch (Exception e) {
            Log.e(tag, "BravoTra MoPub Adapter >> error", e);
        }

        // The inventory hash and listener are in place before load is called, and the
        // REQUEST_INTERSTITIAL record is posted after load returns.
        bravoTra.setInventoryHash(invh);
        bravoTra.setListener(listener);
        bravoTra.load();

        try {
            RemoteLogger.post(context, invh,RemoteLogger.Message.REQUEST_INTERSTITIAL.toString(), INTERSTITIAL_FACILITY, extra);

        } catch (Throwable ignored) {
        }

    }


    /**
     * Requires a prior loadInterstitial, because bravoTra is only assigned there.
     */
    @Override
    protected void showInterstitial() {
        Log.d(tag, "BravoTra MoPub Adapter >> showInterstitial");

        bravoTra.show();

        // MoPub gets onInterstitialShown here, in addition to any call from the listener's
        // onInterstitialShown callback.
        if (customEventInterstitialListener != null)
            customEventInterstitialListener.onInterstitialShown();
    }

    @Override
    protected void onInvalidate() {
        Log.d(tag, "BravoTra MoPub Adapter >> onInvalidate");
        // The field stays null until loadInterstitial runs, so the guard skips the call before any
        // load.
        if (customEventInterstitialListener != null)
            customEventInterstitialListener.onLeaveApplication();

    }

    /**
     * loadInterstitial calls this once per load; it is protected so a subclass can return a
     * different InterstitialAd.
     */
    protected InterstitialAd createInterstitial(Context context) {
        return new InterstitialAd(context);
    }

}
