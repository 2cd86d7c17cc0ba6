/*
 * Robolectric tests of the settings menu reached from the camera screen, and of the screens it
 * opens. openMenu attaches any simulated cameras, builds MainActivity, clicks its menu button and
 * builds MenuActivity from the intent that click recorded; sub-screens are built the same way by
 * startFromMenu. Every controller goes into the started list so that tearDown ends them all.
 * Results are read from MainActivity.cameraFi, default preferences, the latest AlertDialog and the
 * recorded intents. waitFor sleeps and idles the main looper for app threads, and the camera is
 * restarted when the menu is closed.
 */
package com.dradalia.camerafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalia.camerafinative.NativeCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.AuthPreferences;
import unnamed.DeviceUtils;
import unnamed.UserInfo;

/** The menu as opened from the camera screen's menu button, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Every controller built by the helpers, in start order, so tearDown can end each of them.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();
	private MainActivity main;

	@Before
	public void reset() {
		MainActivity.setCaptureMode(0);
		// isRegular is static and the coupon test expects false, so it is reset before each test.
		MainActivity.isRegular = false;
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : started) {
			controller.pause().stop().destroy();
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Up to 200 rounds of 50 ms, about 10 seconds. An interrupt is rethrown unchecked, so
		// callers need no throws clause.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private MenuActivity openMenu(SimulatedCamera... cameras) {
		for (SimulatedCamera camera : cameras) {
			camera.attach();
		}
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		main = controller.get();
		// With cameras attached, waits until the connected camera description is stored, so the
		// menu opens with the camera known.
		if (cameras.length > 0) {
			waitFor(() -> !DeviceUtils.getConnectedCameraInfo(main).equals(""));
		}
		return menuFromMain();
	}

	private MenuActivity menuFromMain() {
		main.findViewById(R.id.imageViewMenu).performClick();
		// Robolectric only records the started intent; building MenuActivity from it passes
		// whatever extras MainActivity put in.
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, intent).setup();
		started.add(menu);
		shadowOf(Looper.getMainLooper()).idle();
		return menu.get();
	}

	private static void pick(MenuActivity menu, int spinnerId, int position) {
		((Spinner) menu.findViewById(spinnerId)).setSelection(position);
		// Idles so that the spinner's selection callback runs before the test reads the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String row(MenuActivity menu, int spinnerId, int position) {
		return ((Spinner) menu.findViewById(spinnerId)).getAdapter().getItem(position).toString();
	}

	private static void click(android.view.View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(MenuActivity menu) {
		// Back must be consumed and must finish the menu; closing the menu is what applies the
		// picked settings.
		assertTrue(menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(menu.isFinishing());
	}

	/** Waits until a camera other than before runs. */
	private static NativeCamera restarted(NativeCamera before) {
		// Waits for a camera instance different from before that is also running, which shows the
		// camera was reopened.
		waitFor(() -> MainActivity.cameraFi.getUVCCamera() != null && MainActivity.cameraFi.getUVCCamera() != before
				&& MainActivity.cameraFi.getUVCCamera().IsRunning() == 1);
		return MainActivity.cameraFi.getUVCCamera();
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void cameraListSwitchesCamera() {
		// A second simulated camera at another bus path with its own product id, so the list holds
		// two entries.
		SimulatedCamera second = new SimulatedCamera("/dev/bus/usb/001/003", SimulatedCamera.VENDOR_ID, 0x0104);
		MenuActivity menu = openMenu(new SimulatedCamera(), second);
		Spinner cameras = (Spinner) menu.findViewById(R.id.spinnerSelectCamera);
		assertEquals(2, cameras.getAdapter().getCount());
		pick(menu, R.id.spinnerSelectVideoSize, 1);
		// The index of the camera not in use: 1 - 0 = 1, or 1 - 1 = 0.
		int other = 1 - MainActivity.cameraFi.getCurCameraLocation();
		UsbDevice picked = (UsbDevice) cameras.getAdapter().getItem(other);
		pick(menu, R.id.spinnerSelectCamera, other);
		assertEquals(picked, MainActivity.cameraFi.getCameraManager().getSelectedCamera());
		assertEquals(other, MainActivity.cameraFi.getCurCameraLocation());
		// Switching cameras sets the resolution index back to 0, although size 1 was picked just
		// before.
		assertEquals(0, MainActivity.cameraFi.getCurDeviceLocation());

		NativeCamera before = MainActivity.cameraFi.getUVCCamera();
		back(menu);
		// After back, the reopened camera is the picked one, identified by its product id.
		assertEquals(picked.getProductId(), restarted(before).getPID());
	}

	@Test
	public void videoSizeAndSampleRateListsFromTheCamera() {
		MenuActivity menu = openMenu(new SimulatedCamera());
		String[] sizes = MainActivity.cameraFi.getVideoSize();
		// The spinner rows are the camera's own size and sample rate lists, in the same order.
		assertEquals(sizes[1], row(menu, R.id.spinnerSelectVideoSize, 1));
		pick(menu, R.id.spinnerSelectVideoSize, 1);
		assertEquals(1, MainActivity.cameraFi.getCurDeviceLocation());

		String[] rates = MainActivity.cameraFi.getAudioSampleRate();
		assertEquals(rates[3], row(menu, R.id.spinnerSelectAudioSampleRate, 3));
		pick(menu, R.id.spinnerSelectAudioSampleRate, 3);
		assertEquals(3, MainActivity.cameraFi.getCurAudioLocation());

		// Back restarts the camera at the picked size; the menu opened again still shows it.
		NativeCamera before = MainActivity.cameraFi.getUVCCamera();
		back(menu);
		NativeCamera camera = restarted(before);
		// The reopened menu shows the size in use. Closing it without changes keeps the same
		// camera instance, so no restart happens.
		menu = menuFromMain();
		assertEquals(1, ((Spinner) menu.findViewById(R.id.spinnerSelectVideoSize)).getSelectedItemPosition());
		back(menu);
		assertEquals(1, MainActivity.cameraFi.getCurDeviceLocation());
		assertSame(camera, MainActivity.cameraFi.getUVCCamera());
	}

	@Test
	public void viewModeAndAudioPicksWithoutCamera() {
		MenuActivity menu = openMenu();
		// Without a camera, both lists show a single placeholder row.
		assertEquals(menu.getString(R.string.not_found_camera), row(menu, R.id.spinnerSelectVideoSize, 0));
		assertEquals(menu.getString(R.string.not_found_mic), row(menu, R.id.spinnerSelectAudioSampleRate, 0));
		assertEquals(0, MainActivity.cameraFi.getViewMode());
		assertEquals(2, MainActivity.cameraFi.getAudioRecording());

		pick(menu, R.id.spinnerViewMode, 1);
		assertEquals(1, MainActivity.cameraFi.getViewMode());
		// Row 0 of the audio recording spinner gives the value 1, and the default value is 2, so
		// rows and values are not the same numbers.
		pick(menu, R.id.spinnerSelectAudioRecording, 0);
		assertEquals(1, MainActivity.cameraFi.getAudioRecording());
	}

	@Test
	public void inputVolumeThenBackSavesSettings() {
		MenuActivity menu = openMenu();
		menu.findViewById(R.id.textViewInputVolumeControl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((SeekBar) dialog.findViewById(R.id.seekBarAudioInputControl)).setProgress(80);
		// Moving the slider updates maxAudioLevel immediately, before the dialog is confirmed.
		assertEquals(80, MainActivity.maxAudioLevel);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(dialog.isShowing());

		back(menu);
		// The saved value is not the slider value: 80 on the slider is stored as 72 when the menu
		// closes.
		assertEquals(72, PreferenceManager.getDefaultSharedPreferences(menu).getInt("audio_volume", -1));
	}

	@Test
	public void aboutShowsVersions() {
		MenuActivity menu = openMenu();
		menu.findViewById(R.id.textViewAbout).performClick();
		assertTrue(message().startsWith("apk version : 2.16.13.0419\nlib version : (" + MainActivity.cameraFi.getJarVersion() + ")"));
	}

	@Test
	public void feedbackRateReportAndSuggest() {
		MenuActivity menu = openMenu();
		menu.findViewById(R.id.textViewFeedback).performClick();
		// The feedback dialog's buttons: negative opens the store page, neutral a bug report mail,
		// and positive a suggestion mail with empty text.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		assertEquals("market://details?id=com.example.app", shadowOf(menu).getNextStartedActivity().getDataString());

		menu.findViewById(R.id.textViewFeedback).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		Intent bug = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, bug.getAction());
		assertEquals(String.format("[%s][%s v2.16.13.0419]", menu.getString(R.string.report_a_bug), menu.getString(R.string.app_name)),
				bug.getStringExtra(Intent.EXTRA_SUBJECT));
		// The bug report body starts with the device model line.
		assertTrue(bug.getStringExtra(Intent.EXTRA_TEXT).startsWith("Model : "));

		menu.findViewById(R.id.textViewFeedback).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("", shadowOf(menu).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void couponDialogPromptsAndEndsRefused() {
		UserInfo stored = new UserInfo();
		stored.label = "004-ABC-DEF-GHI-004";
		stored.summary = "user@mail.example";
		stored.detail = "0000-00-00";
		// Stored license info whose summary is an email address; the info section stays hidden
		// until an account with that name exists.
		AuthPreferences.saveInfo(RuntimeEnvironment.getApplication(), stored);
		MenuActivity menu = openMenu();
		menu.findViewById(R.id.textViewPurchase).performClick();
		assertEquals(android.view.View.GONE,
				ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.linearLayoutLicenseInfomation).getVisibility());
		// Adding a device account with that name makes the dialog show the stored code, the email
		// and the expiry.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("user@mail.example", "com.google"));
		menu.findViewById(R.id.textViewPurchase).performClick();
		AlertDialog coupon = ShadowAlertDialog.getLatestAlertDialog();
		// Only the middle part of the stored label is shown as the coupon code:
		// "004-ABC-DEF-GHI-004" appears as "ABC-DEF-GHI".
		assertEquals(String.format("%s : ABC-DEF-GHI\n%s : user@mail.example\n%s : %s", menu.getString(R.string.coupon_code),
				menu.getString(R.string.email), menu.getString(R.string.expiry_date), menu.getString(R.string.indefinitely)),
				((EditText) coupon.findViewById(R.id.editTextLicenseInfomation)).getText().toString());

		EditText key = (EditText) coupon.findViewById(R.id.editTextSerialkey);
		// Eight characters get the enter_coupon_email prompt; nine go on to the online check.
		key.setText("ABCDEFGH");
		coupon.findViewById(R.id.buttonAuthenticate).performClick();
		assertEquals(menu.getString(R.string.enter_coupon_email), message());

		key.setText("ABCDEFGHI");
		coupon.findViewById(R.id.buttonAuthenticate).performClick();
		// The online check runs off the main thread and fails with internet_not_available, so the
		// user stays unregistered.
		waitFor(() -> menu.getString(R.string.internet_not_available).equals(message()));
		assertEquals(menu.getString(R.string.internet_not_available), message());
		assertFalse(MainActivity.isRegular);
		coupon.findViewById(R.id.buttonCancel).performClick();
		assertFalse(coupon.isShowing());
	}

	@Test
	public void screenViewsAndShotEventReachTheTracker() {
		openMenu(new SimulatedCamera());
		click(main.findViewById(R.id.imageViewShot));
		List<String> hits = new ArrayList<String>();
		for (Map<String, String> hit : main.tracker.getHits()) {
			// Each tracker hit becomes "type screen", plus "category/action/label" when the hit
			// has an action.
			hits.add(hit.get("&t") + " " + hit.get("&cd") + (hit.containsKey("&ea") ? " " + hit.get("&ec") + "/" + hit.get("&ea") + "/" + hit.get("&el") : ""));
		}
		// The expected order is two screen views and then the shot event, labeled with the
		// connected camera's name.
		assertEquals("[screenview MainActivity, screenview MenuActivity, event MenuActivity Button/takePicture/"
				+ MainActivity.cameraFi.getCameraName(MainActivity.cameraFi.getUSBMonitor().getDeviceList().get(0)) + "]", hits.toString());
	}

	private <T extends android.app.Activity> T startFromMenu(Class<T> type, MenuActivity menu, int rowId) {
		menu.findViewById(rowId).performClick();
		// The sub-screen is built from the intent the menu row recorded, and its controller is
		// kept for tearDown.
		ActivityController<T> controller = Robolectric.buildActivity(type, shadowOf(menu).getNextStartedActivity()).setup();
		started.add(controller);
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** The host's part of an SD card: a second external files directory, as a device with one reports. */
	@Implements(className = "android.app.ContextImpl")
	public static class ContextWithSdCard extends ShadowContextImpl {
		static File sdCard;

		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// Returns the primary external files directory followed by sdCard, so the app sees two
			// storage locations.
			return new File[] { getExternalFilesDir(type), sdCard };
		}
	}

	@Test
	@Config(shadows = ContextWithSdCard.class)
	public void moreCameraSettings() throws IOException {
		// Makes a temporary folder to stand for the SD card and keeps its path for the expected
		// labels.
		String sd = (ContextWithSdCard.sdCard = RuntimeEnvironment.getTempDirectory().create("sdcard1").toFile()).getAbsolutePath();
		MoreCameraSettingsActivity settings = startFromMenu(MoreCameraSettingsActivity.class, openMenu(),
				R.id.textView_more_camera_settings);
		settings.findViewById(R.id.linear_layout_volume_keys).performClick();
		AlertDialog keys = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) keys.findViewById(R.id.listViewVolumeKeys);
		assertEquals(3, list.getCount());
		// Three volume key choices are listed; picking item 2 sets function 2 and closes the
		// dialog.
		shadowOf(list).performItemClick(2);
		assertEquals(2, MainActivity.cameraFi.getVolumeKeyFunction());
		assertFalse(keys.isShowing());

		settings.findViewById(R.id.linear_layout_save_image_prefix).performClick();
		AlertDialog prefix = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) prefix.findViewById(R.id.editViewSavePrefix);
		// The prefix dialog shows the current picture prefix, IMG_; confirming PIC_ stores it as
		// prefix 0.
		assertEquals("IMG_", text.getText().toString());
		text.setText("PIC_");
		click(prefix.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("PIC_", MainActivity.cameraFi.getPrefix(0));

		Spinner location = (Spinner) settings.findViewById(R.id.spinnerSelectSaveLocation);
		assertEquals(2, location.getAdapter().getCount());
		TextView image = (TextView) settings.findViewById(R.id.textViewSelectSaveLocationImage);
		String dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		assertEquals(settings.getString(R.string.image) + ":" + dcim + "/CameraFi", image.getText().toString());
		// Selecting location 1 switches both labels to the SD card path: the card path plus
		// "/CameraFi" for images, with "/CameraFi_Video" added for videos.
		location.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, MainActivity.cameraFi.getSaveLocation());
		assertEquals(settings.getString(R.string.image) + ":" + sd + "/CameraFi", image.getText().toString());
		assertEquals(settings.getString(R.string.video) + ":" + sd + "/CameraFi/CameraFi_Video",
				((TextView) settings.findViewById(R.id.textViewSelectSaveLocationVideo)).getText().toString());
	}

	@Test
	public void withoutSdCardOnlyInternalStorageIsListed() {
		MoreCameraSettingsActivity settings = startFromMenu(MoreCameraSettingsActivity.class, openMenu(),
				R.id.textView_more_camera_settings);
		Spinner location = (Spinner) settings.findViewById(R.id.spinnerSelectSaveLocation);
		// Without the shadow only one storage directory is reported, so the spinner holds only
		// internal storage.
		assertEquals(1, location.getAdapter().getCount());
		assertEquals(settings.getString(R.string.internal_storage), location.getAdapter().getItem(0));
	}

	@Test
	public void systemInformationMail() {
		SystemInformationActivity info = startFromMenu(SystemInformationActivity.class, openMenu(),
				R.id.textView_system_information);
		String shown = ((TextView) info.findViewById(R.id.textViewSystemInformation_)).getText().toString();
		assertTrue(shown.startsWith("Model : "));
		RadioButton second = (RadioButton) info.findViewById(R.id.radio1);
		// The chosen radio button's text goes into the subject, and the mail body is the shown
		// information, a newline and the typed text.
		second.performClick();
		((EditText) info.findViewById(R.id.editText1)).setText("hello");
		info.findViewById(R.id.buttonSendEmail).performClick();
		Intent mail = shadowOf(info).getNextStartedActivity();
		assertEquals(String.format("[SystemInformation][%s v2.16.13.0419][%s]", info.getString(R.string.app_name), second.getText()),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(shown + "\nhello", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
