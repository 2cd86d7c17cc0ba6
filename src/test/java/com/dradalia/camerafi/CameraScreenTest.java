/*
 * Robolectric tests that run MainActivity as the app does, with or without a SimulatedCamera
 * attached, and check the screen's views, toasts, dialogs, wake lock, sounds and the JPEG and MP4
 * files saved under DCIM. Each test attaches the camera if needed, builds the activity through an
 * ActivityController, then runs the main looper with idle(). Work done on the app's own threads is
 * awaited with waitFor, which sleeps and idles in turn so that what those threads post to the UI
 * actually runs. Settings held statically on MainActivity and CameraFi persist between tests, so
 * reset() sets them back before each test and tearDown() ends the activity.
 */
package com.dradalia.camerafi;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradalia.camerafinative.NativeCamera;
import com.dradalia.widget.UVCCameraTextureView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.ResolutionPrefs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen with the simulated camera: MainActivity started as the app runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
	/**
	 * Key under which ResolutionPrefs stores a resolution index for the simulated camera;
	 * connect_opensCameraWithItsStoredResolution writes index 1 under it before the activity
	 * starts.
	 */
	private static final String CAMERA_KEY = "1D6C_0103_" + SimulatedCamera.PRODUCT_NAME;
	private SimulatedCamera camera;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void reset() {
		// The capture mode, rotation, flip scales, exit flag and DEBUG are static, and tests
		// change them, for example captureMode_togglesAndControlsFollow and
		// debugButtons_showOnlyInDebug. Each test therefore starts from photo mode, 0 degrees,
		// scale 1 and no pending exit.
		CameraFi.DEBUG = false;
		MainActivity.setCaptureMode(0);
		MainActivity.setRotationDegrees(0);
		MainActivity.setScaleX(1);
		MainActivity.setScaleY(1);
		MainActivity.setExitPending(false);
		// A new simulated camera for each test; it stays unplugged until start(true) or an
		// explicit attach().
		camera = new SimulatedCamera();
	}

	@After
	public void tearDown() {
		CameraFi.DEBUG = false;
		// Null when the test never called start; otherwise the activity is paused, stopped and
		// destroyed so its threads and the USB monitor end with the test.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private void start(boolean withCamera) {
		// The camera has to be attached before setup(), so that the device is already listed when
		// the activity's startup looks for cameras.
		if (withCamera)
			camera.attach();
		// setup() runs create, start and resume in order; the idle() after it runs whatever those
		// callbacks posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits (bounded) for the app's threads while the main looper runs what they post. */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls at most 60 times at 100 ms, about 6 seconds of real time. Each round idles the
		// main looper, because the condition often depends on a UI update posted by a background
		// thread. The final assert fails the test if the condition never became true.
		for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static File folder(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
	}

	private static File[] files(String folder, String extension) {
		// listFiles returns null when the folder does not exist, for example before anything was
		// saved. The empty array keeps length checks working instead of throwing.
		File[] files = folder(folder).listFiles((dir, name) -> name.endsWith(extension));
		return files == null ? new File[0] : files;
	}

	private static int resId(ImageView view) {
		// Reads the image resource id that the ImageView holds in its framework field, so tests
		// can tell which drawable was last set on a button or status icon.
		return ReflectionHelpers.<Integer>getField(view, "mResource");
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no AlertDialog has been shown yet; otherwise the message of the most recent
		// one.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	private UVCCameraTextureView textureView() {
		return (UVCCameraTextureView) activity.findViewById(R.id.UVCCameraTextureView1);
	}

	@Test
	public void mainScreen_statusOverlayWatermarkAudioMeterAndWakeLock() throws Exception {
		// Starts with the camera present and checks the photo button, then the hidden status
		// overlay and the watermark.
		start(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewShot).getVisibility());
		assertFalse(MainActivity.isRegular);
		// Camera present: the status overlay hides and the (unlicensed) watermark shows.
		waitFor(() -> activity.findViewById(R.id.imageViewCamera).getVisibility() == View.INVISIBLE);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewWatermark).getVisibility());
		// The wake lock is held while the activity is resumed; pausing and stopping at 139 must
		// release it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The audio level comes from the camera's input on another thread, so it is awaited before
		// the meter is read.
		waitFor(() -> MainActivity.cameraFi.getAudioInputStrength() > 0);
		// Advances the main looper's clock by 1.2 seconds so that delayed updates of the progress
		// bar run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertTrue(((ProgressBar) activity.findViewById(R.id.progressBarAudioinput)).getProgress() > 0);
		controller.pause().stop();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Resumes again so that tearDown's pause().stop().destroy() starts from a resumed
		// activity.
		controller.start().resume();
	}

	@Test
	public void connect_opensCameraWithItsStoredResolution() {
		// Stores index 1 before start. The assertions that follow check that the connection used
		// that index, whose video size entry is "1280x720, MJPEG, 30fps".
		ResolutionPrefs.putResolution(RuntimeEnvironment.getApplication(), CAMERA_KEY, 1);
		start(true);
		CameraFi cameraFi = MainActivity.cameraFi;
		assertNotNull(cameraFi.getUVCCamera());
		assertEquals(1, cameraFi.getUVCCamera().IsRunning());
		assertEquals(1, cameraFi.getCurDeviceLocation());
		assertEquals("1280x720, MJPEG, 30fps", cameraFi.getVideoSize()[1]);
		assertEquals(1, cameraFi.getCameraCount());
		// The connected camera's description is written to default preferences and starts with the
		// simulated product name.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("connected_camera_info", "")
				.startsWith(SimulatedCamera.PRODUCT_NAME));
	}

	@Test
	public void takePicture_savesJpegFlashesAndPlaysShutter() throws Exception {
		start(true);
		// In capture mode 0 the shot button takes a picture; click() idles afterwards, so the file
		// is checked right away.
		click(R.id.imageViewShot);
		File[] pictures = files("CameraFi", ".jpg");
		assertEquals(1, pictures.length);
		assertTrue(pictures[0].getName().startsWith("IMG_"));
		BufferedImage image = ImageIO.read(pictures[0]);
		// The saved image's size must match the text before the first comma of the current video
		// size entry. For "1280x720, MJPEG, 30fps" that is "1280x720", compared with width + "x" +
		// height.
		String size = MainActivity.cameraFi.getVideoSize()[MainActivity.cameraFi.getCurDeviceLocation()];
		assertEquals(size.substring(0, size.indexOf(',')), image.getWidth() + "x" + image.getHeight());
		ImageView flash = (ImageView) activity.findViewById(R.id.imageViewTakePictureComplete);
		// The white flash is driven by its own thread; waiting until it has finished and then
		// idling lets its last posted change, hiding the flash view, run.
		waitFor(() -> activity.flashThread != null && !activity.flashThread.isAlive());
		idle();
		assertEquals(0xFFFFFFFF, ((ColorDrawable) flash.getBackground()).getColor());
		assertEquals(View.INVISIBLE, flash.getVisibility());
		// The SoundPool is private in CameraFi and is reached by reflection to check that the
		// shutter sound was played.
		SoundPool soundPool = ReflectionHelpers.getField(MainActivity.cameraFi, "soundPool");
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.camera_click));
		assertTrue(activity.tracker.getHits().toString().contains("takePicture"));
	}

	@Test
	public void captureMode_togglesAndControlsFollow() {
		start(true);
		ImageView shot = (ImageView) activity.findViewById(R.id.imageViewShot);
		// One click switches to mode 1: the shot button shows the record drawable, the mode button
		// shows the camera drawable, and rotation is hidden. A second click at 187 restores all
		// three.
		click(R.id.imageViewCaptureMode);
		assertEquals(1, MainActivity.getCaptureMode());
		assertEquals(R.drawable.c_record, resId(shot));
		assertEquals(R.drawable.c_mode_camera, resId((ImageView) activity.findViewById(R.id.imageViewCaptureMode)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewRotation).getVisibility());
		click(R.id.imageViewCaptureMode);
		assertEquals(0, MainActivity.getCaptureMode());
		assertEquals(R.drawable.c_shot, resId(shot));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewRotation).getVisibility());
	}

	@Test
	public void recordVideo_startsAndStopsAnMp4() throws Exception {
		start(true);
		// Switches to video mode first, so that the shot click at 197 starts a recording instead
		// of taking a picture.
		click(R.id.imageViewCaptureMode);
		click(R.id.imageViewShot);
		assertTrue(MainActivity.isRecording(activity));
		assertEquals(R.drawable.c_recording, resId((ImageView) activity.findViewById(R.id.imageViewShot)));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewMenu).getVisibility());
		assertEquals(activity.getString(R.string.recording_started), ShadowToast.getTextOfLatestToast());
		TextView time = (TextView) activity.findViewById(R.id.textViewRecordingTime);
		assertEquals(View.VISIBLE, time.getVisibility());
		// The recording timer counts real time, so the test sleeps 1.1 seconds and then advances
		// the looper a second to let the text refresh. The pattern accepts 1 to 9 seconds to allow
		// for slow machines.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(time.getText().toString(), time.getText().toString().matches("00:00:0[1-9]"));
		// The second click stops the recording. The timer resets to "00:00:00" and a single VID_
		// file of more than 1000 bytes is left in the video folder.
		click(R.id.imageViewShot);
		assertFalse(MainActivity.isRecording(activity));
		assertEquals(activity.getString(R.string.recording_stopped), ShadowToast.getTextOfLatestToast());
		assertEquals("00:00:00", time.getText().toString());
		File[] videos = files("CameraFi/CameraFi_Video", ".mp4");
		assertEquals(1, videos.length);
		assertTrue(videos[0].getName().startsWith("VID_"));
		assertTrue(videos[0].length() > 1000);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewMenu).getVisibility());
	}

	@Test
	public void recordVideo_failingStartsShowTheirErrors() {
		start(true);
		// Sets video mode directly, without clicking the mode button.
		MainActivity.setCaptureMode(1);
		// -52: the recording file cannot be made (its folder does not exist)
		MainActivity.cameraFi.setPrefix(1, "missing/VID_");
		click(R.id.imageViewShot);
		assertFalse(MainActivity.isRecording(activity));
		assertEquals(activity.getString(R.string.setting_of_the_recording), latestDialogMessage());
		// any other code: its name from describeError
		MainActivity.cameraFi.setPrefix(1, "VID_");
		// Restores a valid prefix but stops the preview, so the next start fails with a different
		// code. That code's name is appended to fail_recording.
		MainActivity.cameraFi.stopPreview();
		click(R.id.imageViewShot);
		assertEquals(activity.getString(R.string.fail_recording) + "\nerror code : CAMERAFI_ERR_NOTRUNNING", latestDialogMessage());
	}

	@Test
	public void rotateAndFlip_followTheRules() {
		start(true);
		View panel = activity.findViewById(R.id.linearLayoutRotation);
		// The rotation button toggles the panel of rotate and flip buttons; the click at 257 hides
		// it again.
		click(R.id.imageViewRotation);
		assertEquals(View.VISIBLE, panel.getVisibility());
		UVCCameraTextureView view = textureView();
		click(R.id.imageViewRotation1); // +90
		assertEquals(90f, view.getRotation(), 0);
		click(R.id.imageViewRotation4); // at 90 the first flip is horizontal
		assertEquals(-1f, view.getScaleX(), 0);
		assertEquals(1f, view.getScaleY(), 0);
		click(R.id.imageViewRotation3); // +180
		// 90 plus 180 gives 270, read from the static value rather than from the view.
		assertEquals(270f, MainActivity.getRotationDegrees(), 0);
		click(R.id.imageViewRotation1); // 360 wraps to 0
		assertEquals(0f, view.getRotation(), 0);
		click(R.id.imageViewRotation2); // -90 keeps its sign
		assertEquals(-90f, view.getRotation(), 0);
		click(R.id.imageViewRotation5); // at -90 the second flip is vertical
		assertEquals(-1f, view.getScaleY(), 0);
		// A second -90 step makes -90 + -90 = -180, the angle used by the next flip.
		click(R.id.imageViewRotation2);
		click(R.id.imageViewRotation5); // at -180 the second flip is horizontal
		assertEquals(1f, view.getScaleX(), 0);
		click(R.id.imageViewRotation);
		assertEquals(View.INVISIBLE, panel.getVisibility());
	}

	@Test
	public void selectCamera_destroysAndDetectsAgain() throws Exception {
		start(true);
		NativeCamera before = MainActivity.cameraFi.getUVCCamera();
		// No idle after the click, so the two asserts below see the synchronous teardown before
		// any posted reconnection runs.
		activity.findViewById(R.id.imageViewSelectCamera).performClick();
		assertEquals(0, before.getNativePtr()); // destroyed
		assertEquals(-1, MainActivity.cameraFi.getCurDeviceLocation());
		// Redetection happens off the main thread. The new camera must be a different, running
		// instance, and after it the resolution index is 0.
		waitFor(() -> MainActivity.cameraFi.getUVCCamera() != null && MainActivity.cameraFi.getCurDeviceLocation() == 0);
		assertNotSame(before, MainActivity.cameraFi.getUVCCamera());
		assertEquals(1, MainActivity.cameraFi.getUVCCamera().IsRunning());
	}

	@Test
	public void usbDetach_whileRecording_stopsAndClears() throws Exception {
		start(true);
		// Static mode change: the next shot click starts a recording without the mode button being
		// pressed.
		MainActivity.setCaptureMode(1);
		click(R.id.imageViewShot);
		assertTrue(MainActivity.isRecording(activity));
		// Leaves the recorder real time to write before the device goes, so the file checked at
		// 289 holds more than 1000 bytes.
		Thread.sleep(300);
		// Detaching while recording must stop it, reset the shot icon, clear the camera, its size
		// list and count, and set the monitor state back to 0.
		camera.detach();
		idle();
		assertFalse(MainActivity.isRecording(activity));
		assertEquals(R.drawable.c_record, resId((ImageView) activity.findViewById(R.id.imageViewShot)));
		assertNull(MainActivity.cameraFi.getUVCCamera());
		assertNull(MainActivity.cameraFi.getVideoSize());
		assertEquals(0, MainActivity.cameraFi.getCameraCount());
		assertEquals(0, MainActivity.cameraFi.getVaultMonitor().state.get());
		assertEquals("USB device removed", ShadowToast.getTextOfLatestToast());
		assertTrue(files("CameraFi/CameraFi_Video", ".mp4")[0].length() > 1000);
		// the restarted status monitor shows "no camera"
		ImageView status = (ImageView) activity.findViewById(R.id.imageViewCamera);
		waitFor(() -> status.getVisibility() == View.VISIBLE && resId(status) == R.drawable.status3);
		// plugged in again, the camera comes back
		camera.attach();
		waitFor(() -> MainActivity.cameraFi.getUVCCamera() != null && status.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void unpluggedBeforeThePreviewStarts_freesTheMonitor() throws Exception {
		start(false);
		ShadowUsbManager usb = shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE));
		// Plugs the camera in after startup through the USB shadow directly, so the app's monitor
		// thread has to notice the new device.
		usb.addOrUpdateUsbDevice(camera.getDevice(), true);
		// Polls without idling the main looper, so the preview start that the monitor posts stays
		// queued and unrun.
		for (int i = 0; i < 60 && MainActivity.cameraFi.getUVCCamera() == null; i++)
			Thread.sleep(100); // the monitor thread connects
		Thread.sleep(100); // and posts the preview start, which waits on the main looper
		// The device is removed before the queued preview start runs; the idle then runs both, and
		// the monitor state must end at 0.
		usb.removeUsbDevice(camera.getDevice());
		idle();
		assertEquals(0, MainActivity.cameraFi.getVaultMonitor().state.get());
		// Unplugging and plugging again through the simulated camera checks that a fresh
		// connection can still open and run the camera.
		camera.detach();
		camera.attach();
		waitFor(() -> MainActivity.cameraFi.getUVCCamera() != null && MainActivity.cameraFi.getUVCCamera().IsRunning() == 1);
	}

	@Test
	public void statusOverlay_fourCases() throws Exception {
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
		// A generic hub device, built directly with the USB hub class and a serial reader that
		// returns an empty string. Together with the camera it gives the four combinations the
		// status icon shows.
		UsbDevice hub = new UsbDevice.Builder("/dev/bus/usb/001/001", 0x05e3, 0x0608, UsbConstants.USB_CLASS_HUB, 0, 0,
				"Hub", "Hub", "1", new UsbConfiguration[0], "", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "";
					}
				});
		// The hub is listed before the activity starts, so the first status shown is hub present
		// and camera missing.
		shadowOf(usb).addOrUpdateUsbDevice(hub, true);
		start(false);
		ImageView status = (ImageView) activity.findViewById(R.id.imageViewCamera);
		waitFor(() -> resId(status) == R.drawable.status3); // hub present, no camera
		shadowOf(usb).removeUsbDevice(hub);
		waitFor(() -> resId(status) == R.drawable.status1); // hub and camera missing
		camera.attach();
		waitFor(() -> resId(status) == R.drawable.status2); // hub missing
		shadowOf(usb).addOrUpdateUsbDevice(hub, true);
		waitFor(() -> status.getVisibility() == View.INVISIBLE); // all present: hidden
	}

	@Test
	public void back_twiceWithinTwoSecondsExits() {
		start(false);
		activity.onBackPressed();
		// The first back press shows a toast built from a custom view and does not finish the
		// activity.
		assertNotNull(ShadowToast.getLatestToast().getView());
		assertFalse(activity.isFinishing());
		// Moves the looper clock past the two-second window, so the earlier press no longer
		// counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onBackPressed(); // the first press has expired: this is a first press again
		assertFalse(activity.isFinishing());
		// A second press within the window finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void volumeKeys_followTheSetting() {
		start(true);
		CameraFi cameraFi = MainActivity.cameraFi;
		// Under setting 1, volume up in photo mode is consumed and takes one picture. Volume down
		// in video mode starts and then stops a recording.
		cameraFi.setVolumeKeyFunction(1);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(1, files("CameraFi", ".jpg").length);
		MainActivity.setCaptureMode(1);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(MainActivity.isRecording(activity));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(MainActivity.isRecording(activity));
		// Under setting 2 the key is still consumed, and the video folder keeps just the one file
		// recorded above.
		cameraFi.setVolumeKeyFunction(2);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(1, files("CameraFi/CameraFi_Video", ".mp4").length);
		// Under setting 0 the key is not consumed, so onKeyDown returns false.
		cameraFi.setVolumeKeyFunction(0);
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}

	@Test
	public void recordingError_fromTheNativeRecorderStopsAndShowsIt() {
		start(true);
		MainActivity.setCaptureMode(1);
		click(R.id.imageViewShot);
		assertTrue(MainActivity.isRecording(activity));
		// the stream stops under the recorder: the native layer reports a recording error (type 3)
		MainActivity.cameraFi.getUVCCamera().stopPreview();
		// The error reaches the UI through the main looper, so the idle must run before recording
		// is checked as stopped.
		idle();
		assertFalse(MainActivity.isRecording(activity));
		assertTrue(latestDialogMessage().startsWith(activity.getString(R.string.fail_recording) + "\nrecording stopped"));
	}

	@Test
	public void debugButtons_showOnlyInDebug() {
		start(false);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonViewLog).getVisibility());
		// The first activity is ended here because the controller field is overwritten by the
		// second start, and tearDown ends only the latest one.
		controller.pause().stop().destroy();
		CameraFi.DEBUG = true;
		start(false);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonViewLog).getVisibility());
		click(R.id.buttonViewLog);
		assertTrue(MainActivity.debugText.getText().toString().contains("onCreate"));
		// Resetting the log shows a dialog whose message ends in "false". Viewing the log again at
		// 393 no longer shows the earlier onCreate entry.
		click(R.id.buttonResetLog);
		assertTrue(latestDialogMessage().endsWith("false"));
		click(R.id.buttonViewLog);
		assertFalse(MainActivity.debugText.getText().toString().contains("onCreate"));
	}
}
