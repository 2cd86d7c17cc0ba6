/*
 * Tests of the launch screens: IntroActivity, AppInfoActivity and EventActivity, and of
 * AppSettings version and event handling. Before each test a loopback HttpServer starts on a free
 * port and the default ProxySelector sends every URI to it as an HTTP proxy. Each request for the
 * update config therefore ends at the server, which answers with the config field as a 200, or
 * with an empty 404 when it is null, after waiting stallMillis. After each test the previous
 * selector is restored, the server stopped and the static IntroActivity.appConfig cleared. Tests
 * advance the main looper's clock by three seconds for the delayed launch and read the intent that
 * was started.
 */
package com.dradalia.camerafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import unnamed.AppSettings;

/**
 * The intro. Its remote update config is read the way IntroActivity reads it, over HTTP, from a
 * local server acting as the proxy: no real host is contacted; with no config set it answers 404.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {
	private HttpServer server;
	private ProxySelector previous;
	/**
	 * Volatile because the server's handler thread reads these fields while the test thread sets
	 * them.
	 */
	private volatile String config;
	private volatile long stallMillis;

	@Before
	public void serveConfig() throws IOException {
		// Port 0 lets the system pick a free port; the proxy below uses the address actually
		// bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Waits stallMillis before answering, which is 0 unless a test sets it; if
				// interrupted the exchange is dropped with no response.
				Thread.sleep(stallMillis);
			} catch (InterruptedException e) {
				return;
			}
			byte[] body = config == null ? new byte[0] : config.getBytes("UTF-8");
			// A length of -1 tells HttpServer that no body follows, which is used for the empty
			// 404 answer.
			exchange.sendResponseHeaders(config == null ? 404 : 200, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
		previous = ProxySelector.getDefault();
		// Every URI, whatever its host, is proxied to the local server, whose "/" context handles
		// any path.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void stopServer() {
		ProxySelector.setDefault(previous);
		server.stop(0);
		// appConfig is static and set by the activities and by several tests, so it is cleared so
		// that no value carries over.
		IntroActivity.appConfig = null;
	}

	private static String config(String version, boolean force, int eventId, boolean event) {
		return String.format("<new_version>%s</new_version><notify_update>true</notify_update>"
				+ "<force_update>%b</force_update><event_id>%d</event_id><notify_event>%b</notify_event>",
				version, force, eventId, event);
	}

	private static String nextStarted(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// An explicit intent is reported by its class name, an implicit one as "action data".
		// getNextStartedActivity takes intents off Robolectric's queue, so repeated calls return
		// them in start order.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
	}

	@Test
	public void launchGoesToAppInfoOnFirstRunAndToMainAfter() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// With config null the server answers 404: no prompt is shown and the loaded settings do
		// not ask for an update.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(IntroActivity.appConfig.isNotifyUpdate());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(AppInfoActivity.class.getName(), nextStarted(intro));
		assertTrue(intro.isFinishing());

		// Once is_first_run is false, the same launch goes to MainActivity instead of
		// AppInfoActivity.
		PreferenceManager.getDefaultSharedPreferences(intro).edit().putBoolean("is_first_run", false).commit();
		IntroActivity later = Robolectric.buildActivity(IntroActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(MainActivity.class.getName(), nextStarted(later));
	}

	@Test
	public void configWithoutClosingTagWithPaddedIdOrStalledStillStarts() {
		// A config with only new_version, even a higher one, gives no notify_update, so no prompt
		// is shown and the launch goes on.
		config = "<new_version>9.0.0.0</new_version>";
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertFalse(IntroActivity.appConfig.isNotifyUpdate());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(AppInfoActivity.class.getName(), nextStarted(intro));

		// The event id is padded to "> 7 <" and must still read as 7.
		config = config("1.0.0.0", false, 7, false).replace(">7<", "> 7 <");
		Robolectric.buildActivity(IntroActivity.class).setup();
		assertEquals(7, IntroActivity.appConfig.getEventId());

		// The server now waits 5 seconds. setup() has to return within 4.5 seconds, so the config
		// read gives up first.
		stallMillis = 5000;
		long start = System.nanoTime();
		Robolectric.buildActivity(IntroActivity.class).setup();
		assertTrue(Duration.ofNanos(System.nanoTime() - start).toMillis() < 4500);
	}

	@Test
	public void newerVersionPromptsUpdate() {
		config = config("9.0.0.0", false, 1, false);
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// Declining an optional update lets the launch continue to AppInfoActivity.
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(AppInfoActivity.class.getName(), nextStarted(intro));

		config = config("9.0.0.0", true, 1, false);
		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		prompt = ShadowAlertDialog.getLatestAlertDialog();
		// A forced update hides the decline button; accepting it opens the store page as an
		// ACTION_VIEW intent.
		assertEquals(View.GONE, prompt.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.app", nextStarted(intro));
	}

	@Test
	public void versionComparisonAndEventFlagPerEventId() {
		AppSettings remote = new AppSettings();
		remote.setVersion("1.0.10.0");
		// The comparison is numeric per segment: 10 is greater than 9 in the third place, although
		// "10" sorts before "9" as text.
		assertTrue(remote.compareVersion("1.0.9.0") > 0);
		assertEquals(0, remote.compareVersion("1.0.10.0"));
		assertTrue(remote.compareVersion("1.1.0.0") < 0);

		IntroActivity.appConfig = remote;
		remote.setEventId(7);
		// The hidden mark applies to event 7 only; after the id changes to 8 the event is not
		// hidden.
		remote.hideEvent(RuntimeEnvironment.getApplication());
		assertTrue(remote.isEventHidden(RuntimeEnvironment.getApplication()));
		remote.setEventId(8);
		assertFalse(remote.isEventHidden(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void appInfoPagesLinksAndStart() {
		IntroActivity.appConfig = new AppSettings();
		IntroActivity.appConfig.setNotifyEvent(true);
		IntroActivity.appConfig.setEventId(3);
		AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
		ViewPager pager = (ViewPager) info.findViewById(R.id.pager);
		// Three pages are shown, and back is consumed by the screen.
		assertEquals(3, pager.getAdapter().getCount());
		assertTrue(info.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		pager.setCurrentItem(1, false);
		shadowOf(Looper.getMainLooper()).idle();
		pager.findViewById(R.id.imageViewAudioFi).performClick();
		assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.audiofi", nextStarted(info));

		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The start button on the last page clears is_first_run and starts EventActivity and then
		// MainActivity, in that order.
		pager.findViewById(R.id.imageViewStart).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(info).getBoolean("is_first_run", true));
		assertEquals(EventActivity.class.getName(), nextStarted(info));
		assertEquals(MainActivity.class.getName(), nextStarted(info));
	}

	@Test
	public void eventPageLinksAndDoNotShowAgain() {
		IntroActivity.appConfig = new AppSettings();
		IntroActivity.appConfig.setEventId(5);
		EventActivity event = Robolectric.buildActivity(EventActivity.class).setup().get();
		WebView web = (WebView) event.findViewById(R.id.webViewEvent);
		assertEquals("http://www.vendor.example/event/app/event.html", shadowOf(web).getLastLoadedUrl());
		// Following a link is intercepted: it opens an ACTION_VIEW intent for the URL and finishes
		// the event screen.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.vendor.example/more"));
		assertEquals(Intent.ACTION_VIEW + " http://www.vendor.example/more", nextStarted(event));
		assertTrue(event.isFinishing());

		event = Robolectric.buildActivity(EventActivity.class).setup().get();
		((CheckBox) event.findViewById(R.id.checkBoxAgain)).setChecked(true);
		event.findViewById(R.id.imageViewExit).performClick();
		assertTrue(event.isFinishing());
		assertTrue(IntroActivity.appConfig.isEventHidden(event));
	}
}
