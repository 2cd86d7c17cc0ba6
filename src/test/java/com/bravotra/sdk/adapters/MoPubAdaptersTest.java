/*
 * Drives MoPubBannerAdapter and MoPubInterstitialAdapter the way MoPub would, with one dynamic
 * proxy that implements both MoPub listener interfaces and appends each callback it receives to
 * heard. Adapter results arrive through the Robolectric main looper, so each test runs answer()
 * after a load before reading them. Every test ends by comparing heard's toString with the exact
 * callback order it expects, so an extra, missing or reordered callback fails it.
 */
package com.bravotra.sdk.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.bravotra.sdk.bannerads.Banner;
import com.mopub.mobileads.CustomEventBanner.CustomEventBannerListener;
import com.mopub.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;
import com.mopub.mobileads.MoPubErrorCode;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the adapters use nothing of the app's own Application
public class MoPubAdaptersTest {
    /**
     * A real Activity brought up by Robolectric's setup(); JUnit builds a new test instance, and
     * so a new heard list, for each test.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<String> heard = new ArrayList<>();
    // MoPub's side: records each call it hears, with the error code of a failure.
    final Object mopub = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{CustomEventBannerListener.class, CustomEventInterstitialListener.class},
            (proxy, method, args) -> {
                // args is null for callbacks without parameters; a failure such as
                // onBannerFailed(NO_FILL) is recorded as "onBannerFailed NO_FILL".
                heard.add(method.getName() + (args != null && args[0] instanceof MoPubErrorCode ? " " + args[0] : ""));
                return null;
            });
    /**
     * Both casts share the one proxy, so banner and interstitial callbacks land in the same list.
     */
    final CustomEventBannerListener bannerListener = (CustomEventBannerListener) mopub;
    final CustomEventInterstitialListener interstitialListener = (CustomEventInterstitialListener) mopub;

    /**
     * Local extras with the ad size; the tests expect a banner load lacking these keys to fail
     * with ADAPTER_CONFIGURATION_ERROR.
     */
    static Map<String, Object> size(int width, int height) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("com_mopub_ad_width", width);
        extras.put("com_mopub_ad_height", height);
        return extras;
    }

    /**
     * Server extras with only invh; an empty value makes either adapter's load fail with
     * INTERNAL_ERROR in these tests.
     */
    static Map<String, String> invh(String invh) {
        return Collections.singletonMap("invh", invh);
    }

    /**
     * Runs every task queued on the paused main looper, so posted load results reach the listener
     * before the next step.
     */
    static void answer() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bannerLoadsPassesClickAndCollapseAndInvalidateCleansUp() {
        MoPubBannerAdapter adapter = new MoPubBannerAdapter();
        adapter.loadBanner(activity, bannerListener, size(320, 50), invh("inv-1"));
        answer();
        Banner banner = adapter.bravoTraBanner;
        FrameLayout slot = new FrameLayout(activity);
        // A parent is needed to check that invalidation removes the banner from it.
        slot.addView(banner);
        banner.getBravoTraWebView().performClick();
        // A tap on the view tagged close is expected to come back as onBannerCollapsed.
        banner.findViewWithTag("close").performClick();
        adapter.onInvalidate();

        // onInvalidate adds no callback of its own.
        assertEquals("[onBannerLoaded, onBannerClicked, onBannerCollapsed]", heard.toString());
        assertEquals(0, slot.getChildCount());
        assertTrue(shadowOf(banner.getBravoTraWebView()).wasDestroyCalled());
    }

    @Test
    public void bannerReportsOneOutcomeEachLoad() {
        MoPubBannerAdapter adapter = new MoPubBannerAdapter();
        // Three loads that each end in exactly one failure: no size, a 100 by 100 size that gets
        // no fill, then an empty invh.
        adapter.loadBanner(activity, bannerListener, new HashMap<>(), invh("inv-1"));
        adapter.loadBanner(activity, bannerListener, size(100, 100), invh("inv-1"));
        answer();
        adapter.loadBanner(activity, bannerListener, size(320, 50), invh(""));
        answer();

        assertEquals("[onBannerFailed ADAPTER_CONFIGURATION_ERROR, onBannerFailed NO_FILL, onBannerFailed INTERNAL_ERROR]",
                heard.toString());
    }

    @Test
    public void interstitialLoadsShowsPassesClicksAndLeavesOnInvalidate() {
        MoPubInterstitialAdapter adapter = new MoPubInterstitialAdapter();
        // The failed first load does not stop the second from loading on the same adapter.
        adapter.loadInterstitial(activity, interstitialListener, new HashMap<>(), invh(""));
        answer();
        adapter.loadInterstitial(activity, interstitialListener, new HashMap<>(), invh("inv-2"));
        answer();
        adapter.showInterstitial();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One tap on the ad is expected to give both onInterstitialClicked and onLeaveApplication.
        dialog.getWindow().getDecorView().findViewWithTag("ad").performClick();
        adapter.onInvalidate();

        // The adapter reports shown itself after show(), besides passing on the ad's own report.
        assertEquals("[onInterstitialFailed INTERNAL_ERROR, onInterstitialLoaded, onInterstitialShown, onInterstitialShown,"
                + " onInterstitialClicked, onLeaveApplication]", heard.toString());
        // Invalidation leaves the shown dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void onlyTheFirstOutcomeOfALoadReachesMoPub() {
        MoPubBannerAdapter banner = new MoPubBannerAdapter();
        banner.loadBanner(activity, bannerListener, size(320, 50), invh("inv-1"));
        answer();
        View view = banner.bravoTraBanner;
        // Outcomes arriving after onBannerLoaded are dropped, as is anything from a load
        // invalidated before the looper runs.
        banner.onNoFill(view);
        banner.onBannerError(view, new Exception("late"));
        banner.loadBanner(activity, bannerListener, size(320, 50), invh("inv-1"));
        banner.onInvalidate();
        answer();
        assertEquals("[onBannerLoaded]", heard.toString());

        heard.clear();
        MoPubInterstitialAdapter interstitial = new MoPubInterstitialAdapter();
        interstitial.loadInterstitial(activity, interstitialListener, new HashMap<>(), invh("inv-2"));
        answer();
        interstitial.showInterstitial();
        // A close is passed on only as the first outcome of a load: here it is still on its way when
        // a new load starts, so it is that load's outcome and the ad the load brings is not.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        interstitial.loadInterstitial(activity, interstitialListener, new HashMap<>(), invh("inv-2"));
        answer();
        interstitial.showInterstitial();
        // This close comes after its load's outcome was already taken by the first close, so it is
        // not passed on, though the dialog still closes.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("close").performClick();
        answer();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[onInterstitialLoaded, onInterstitialShown, onInterstitialShown, onInterstitialDismissed,"
                + " onInterstitialShown, onInterstitialShown]", heard.toString());
    }
}
