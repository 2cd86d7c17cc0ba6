/*
 * Plays the host with listeners that print each callback instead of recording it, so the output
 * shows what the adapters report; the test asserts nothing and fails only if an adapter throws.
 */
package com.bravotra.sdk.adapters;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.mopub.common.AdReport;
import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Does the MoPub SDK's part as the adapters' host, and no more: loads a banner and an interstitial
 * through the adapters, shows the interstitial, invalidates both, and prints what MoPub heard.
 * Run: mvn -q -B test -Dtest=MoPubHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoPubHostExample {

    static Object mopubListener(String name) {
        return Proxy.newProxyInstance(MoPubHostExample.class.getClassLoader(),
                new Class<?>[]{CustomEventBannerListener.class, CustomEventInterstitialListener.class},
                (proxy, method, args) -> {
                    // Callbacks without parameters print no argument; a View argument prints only
                    // its class's simple name, and any other first argument prints through its
                    // toString.
                    Object arg = args == null ? "" : args[0] instanceof View ? " " + args[0].getClass().getSimpleName() : " " + args[0];
                    System.out.println("MoPub " + name + " heard " + method.getName() + arg);
                    return null;
                });
    }

    @Test
    public void run() {
        // A real Activity from Robolectric's setup() hosts both ads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Server extras carry the inventory value under invh; local extras carry the 320 by 50
        // size and an AdReport under mopub-intent-ad-report.
        Map<String, String> serverExtras = Collections.singletonMap("invh", "example-inventory");
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("com_mopub_ad_width", 320);
        localExtras.put("com_mopub_ad_height", 50);
        localExtras.put("mopub-intent-ad-report", new AdReport("example-banner-unit", "custom", "creative-1"));

        MoPubBannerAdapter banner = new MoPubBannerAdapter();
        banner.loadBanner(activity, (CustomEventBannerListener) mopubListener("banner"), localExtras, serverExtras);
        // Delivers the banner's posted load result before it is invalidated.
        shadowOf(Looper.getMainLooper()).idle();
        banner.onInvalidate();

        // The same local map is reused, so only its ad report changes for the interstitial.
        localExtras.put("mopub-intent-ad-report", new AdReport("example-interstitial-unit", "custom", "creative-2"));
        MoPubInterstitialAdapter interstitial = new MoPubInterstitialAdapter();
        interstitial.loadInterstitial(activity, (CustomEventInterstitialListener) mopubListener("interstitial"), localExtras, serverExtras);
        shadowOf(Looper.getMainLooper()).idle();
        interstitial.showInterstitial();
        // Invalidated straight after show, with no tap on the dialog.
        interstitial.onInvalidate();
    }
}
