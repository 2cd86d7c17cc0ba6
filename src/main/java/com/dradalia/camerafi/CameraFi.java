/*
 * Runs one USB camera for the camera screen and reports its events to a CameraEventListener.
 * create() first stores the activity, application context and a main-thread Handler in static
 * fields and loads the settings. It then loads the native library, builds the USB monitor and
 * camera manager, hooks the preview surface listener and starts the monitor thread. Once a control
 * block has been set through the static helpers, startPreview() opens a NativeCamera and posts
 * PreviewStarter to the main thread, onPreviewStartedFor() marks the camera as previewing, and
 * ReleaseCamera() tears it down. destroy() stops the thread, releases the camera and unregisters
 * the monitor. The device catalog, USB monitor, dialog, activity and Handler are static, so every
 * instance shares them and each create() replaces them.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradalia.camerafinative.CameraFi_Native;
import com.dradalia.camerafinative.NativeCBListener;
import com.dradalia.camerafinative.NativeCamera;
import com.dradalia.camerafinative.NativePreviewCBListener;
import com.dradalia.usb.CameraManager;
import com.dradalia.usb.UsbControlBlock;
import com.dradalia.usb.UsbMonitor;
import com.dradalia.widget.UVCCameraTextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.CameraEventListener;
import unnamed.CameraRegistry;
import unnamed.DeviceCatalog;
import unnamed.DeviceMonitorThread;
import unnamed.PreviewStarter;
import unnamed.PreviewSurfaceListener;
import unnamed.ResolutionPrefs;
import unnamed.SampleRateEntry;
import unnamed.SampleRatePrefs;
import unnamed.UsbMonitorListener;
import unnamed.VaultMonitor;
import unnamed.WatermarkImage;

/**
 * The USB camera of the camera screen: finds and opens the camera (USB monitor, monitor thread,
 * preview surface listener), drives one NativeCamera (preview, pictures, recording), keeps the
 * camera settings and reports camera events to its CameraEventListener.
 */
public class CameraFi implements NativeCBListener, NativePreviewCBListener {
	/**
	 * Gates all TraceLog output: while this is false, s, e, l and err write nothing to the system
	 * log or to TextLog.
	 */
	public static boolean DEBUG = false;

	/**
	 * Static, so each create() replaces the monitor of any earlier instance, and destroy()
	 * unregisters whichever monitor was built last.
	 */
	public static UsbMonitor mUSBMonitor;
	public static Context appContext;
	/**
	 * canPreview refuses while this is true, even if the texture view still returns a surface
	 * texture.
	 */
	public static boolean bOnSurfaceTextureDestroyed = false;
	public static boolean mIsExternal = false;
	public static boolean mShowToastMessage = true;

	/**
	 * One catalog is shared by every instance and outlives destroy(), so the chosen device and
	 * sample-rate rows stay as they were across a new create().
	 */
	private static final DeviceCatalog deviceCatalog = new DeviceCatalog();
	/**
	 * At most one not-supported dialog shows at a time: showNotSupportedDialog does nothing while
	 * this one is showing, and IsBlockMode reports it.
	 */
	private static AlertDialog dialog;
	private static Activity activity;
	/**
	 * Built on the main looper, so anything posted here runs on the UI thread, whichever thread
	 * posts it.
	 */
	private static Handler mainHandler;

	// Size of the first watermark buffer the native layer takes (SetWaterMarkBuf1).
	public static final int WATERMARK_BUF1_SIZE = 1382400;

	/**
	 * The preview options given to create().
	 */
	public static class PreviewConfig {
		private final boolean autoStart;

		/**
		 * The constructor is package-private, so code outside this package gets a PreviewConfig
		 * only through create() and previewConfigFor.
		 */
		PreviewConfig(boolean autoStart) {
			this.autoStart = autoStart;
		}

		public boolean isAutoStart() {
			return autoStart;
		}
	}

	private UVCCameraTextureView textureView;
	private CameraEventListener listener;
	private PreviewConfig previewConfig;
	private String key;
	private int formatMask;
	/**
	 * Index 0 holds the image folder and index 1 the video folder; prefixes and newSaveFile use
	 * the same type index.
	 */
	private final String[] saveDirectories = new String[2];

	/**
	 * Holds the result of Init_CameraFi; startPreview and getUVCDevInfo(UsbDevice) open nothing
	 * while it is false.
	 */
	private boolean nativeLoaded = false;
	/**
	 * True only between create() and destroy(); startPreview checks it, so a call that arrives
	 * after destroy() opens no camera.
	 */
	private boolean created = false;
	/**
	 * Non-null only while a native camera is open; the uvcCamera == null check in startPreview
	 * keeps a second camera from being opened over it.
	 */
	private NativeCamera uvcCamera;
	private UsbControlBlock ctrlBlock;
	private Surface previewSurface;
	private int frameSize;
	private boolean previewing = false;
	private boolean recording = false;
	/**
	 * The device row the running preview started with, -1 before any preview; updateCameraSettings
	 * restarts the camera when the chosen row differs from it.
	 */
	private int runningDeviceIndex = -1;
	/**
	 * Written by VolumeCallback from the native side and read by getAudioInputStrength on other
	 * threads; volatile makes the latest write visible to them.
	 */
	private volatile int audioInputStrength = 0;

	/**
	 * Initialised here and again in create(), so the accessors return non-null objects even before
	 * create(), and each create() starts with fresh ones.
	 */
	private VaultMonitor vaultMonitor = new VaultMonitor();
	private CameraRegistry cameraRegistry = new CameraRegistry();
	private CameraManager cameraManager;
	private DeviceMonitorThread deviceMonitorThread;
	private final WatermarkImage watermarkSource = new WatermarkImage();

	private SoundPool soundPool;
	private int shutterSoundId;
	private ImageView shutterImageView;
	private RelativeLayout audioLayout;

	private int curCameraLocation = 0;
	/**
	 * The highest number of hubs attached at the same time since create(); only getBaseHubCount
	 * raises it.
	 */
	private int baseHubCount = 0;

	// Settings, kept in the default SharedPreferences.
	private int saveLocation;
	private final String[] prefixes = new String[2];
	private int volumeKeyFunction;
	private int viewMode;
	/**
	 * The value 2 turns USB audio on, both for recording and for the audio meter; loadSettings
	 * defaults to 2.
	 */
	private int audioRecording;
	private int audioVolume;

	/**
	 * @param showToast whether the camera toasts (connected, removed, recording) are shown
	 * @param imageDir  picture folder under the save location (DCIM)
	 * @param videoDir  video folder under the save location
	 * @param key       handed to the native layer as it is
	 * @param formatMask video formats kept from the device info (MJPEG 9 and YUYV 3 pass 11)
	 * @param autoStart whether the preview starts as soon as a camera is opened
	 */
	public void create(Activity activity, UVCCameraTextureView textureView, boolean showToast, String imageDir,
			String videoDir, String key, CameraEventListener listener, int formatMask, boolean autoStart) {
		TraceLog.s(TraceLog.getMethodName());
		// These static fields are shared, so a second create() redirects dialogs and posted UI
		// work to the newest activity.
		CameraFi.activity = activity;
		appContext = activity.getApplicationContext();
		mainHandler = new Handler(Looper.getMainLooper());
		mShowToastMessage = showToast;
		this.textureView = textureView;
		this.saveDirectories[0] = imageDir;
		this.saveDirectories[1] = videoDir;
		this.key = key;
		this.listener = listener;
		this.formatMask = formatMask;
		this.previewConfig = new PreviewConfig(autoStart);
		// Must come after appContext is set, since it reads the default SharedPreferences of that
		// context.
		loadSettings();

		nativeLoaded = new CameraFi_Native().Init_CameraFi(appContext);
		TraceLog.l(TraceLog.getMethodName(), "native library loaded : " + nativeLoaded);

		vaultMonitor = new VaultMonitor();
		cameraRegistry = new CameraRegistry();
		// The monitor must exist before the camera manager and getHubCount, which both use it.
		mUSBMonitor = new UsbMonitor(appContext, new UsbMonitorListener(this));
		cameraManager = new CameraManager(mUSBMonitor);
		baseHubCount = getHubCount();
		// Set before the surface listener and the monitor thread start, because startPreview
		// refuses while created is false.
		created = true;

		textureView.setSurfaceTextureListener(new PreviewSurfaceListener(this));
		deviceMonitorThread = new DeviceMonitorThread(this, null);
		deviceMonitorThread.start();
		TraceLog.e(TraceLog.getMethodName());
	}

	public void destroy() {
		TraceLog.s(TraceLog.getMethodName());
		// Cleared first, so a startPreview that runs during teardown opens nothing.
		created = false;
		if (deviceMonitorThread != null) {
			// The flag ends the thread's loop, and interrupt() also wakes it from a blocking sleep
			// or wait.
			deviceMonitorThread.stopped = true;
			deviceMonitorThread.interrupt();
			deviceMonitorThread = null;
		}
		ReleaseCamera();
		mUSBMonitor.unregister();
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
		// With activity null, a not-supported dialog that is posted later returns without showing.
		activity = null;
		TraceLog.e(TraceLog.getMethodName());
	}

	private void loadSettings() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		// Defaults: save location 0 (DCIM, because newSaveFile uses the SD card only for 1),
		// prefixes IMG_ and VID_, audio recording 2 (on) and volume 45.
		saveLocation = prefs.getInt("save_location", 0);
		prefixes[0] = prefs.getString("image_prefix", "IMG_");
		prefixes[1] = prefs.getString("video_prefix", "VID_");
		volumeKeyFunction = prefs.getInt("volume_key_function", 0);
		viewMode = prefs.getInt("view_mode", 0);
		audioRecording = prefs.getInt("audio_recording", 2);
		audioVolume = prefs.getInt("audio_volume", 45);
	}

	/**
	 * Stores the settings, the resolution and sample rate of the current (or selected) camera,
	 * and restarts the camera when another camera or another resolution was picked.
	 */
	public void updateCameraSettings() {
		TraceLog.s(TraceLog.getMethodName());
		// The setters only change fields; the settings are persisted here, and commit() writes
		// them synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences(appContext).edit()
				.putInt("save_location", saveLocation)
				.putString("image_prefix", prefixes[0])
				.putString("video_prefix", prefixes[1])
				.putInt("volume_key_function", volumeKeyFunction)
				.putInt("view_mode", viewMode)
				.putInt("audio_recording", audioRecording)
				.putInt("audio_volume", audioVolume)
				.commit();

		// True when a camera is selected and either none is open or a different device is open;
		// with the selected camera already open, it stays false.
		boolean switchCamera = cameraManager.hasSelectedCamera()
				&& (ctrlBlock == null || !cameraManager.getSelectedCamera().equals(ctrlBlock.getDevice()));
		// Falls back to the open device; with neither a selected nor an open device, nothing is
		// stored and only the view mode is applied.
		UsbDevice device = switchCamera ? cameraManager.getSelectedCamera() : (ctrlBlock != null ? ctrlBlock.getDevice() : null);
		if (device != null) {
			String camera = cameraKey(device);
			// The resolution is stored only when a device row is chosen; a row of -1 means none
			// is.
			if (getCurDeviceLocation() >= 0)
				ResolutionPrefs.putResolution(appContext, camera, getCurDeviceLocation());
			SampleRateEntry rate = deviceCatalog.getCurrentSampleRate();
			if (rate != null)
				SampleRatePrefs.putSampleRate(appContext, camera, rate.getSampleRate());
			// Example: the running preview started on row 2 and row 4 is now chosen, so the camera
			// is released; ReleaseCamera clears uvcCamera and ctrlBlock, so startPreview's guard
			// lets the next open through.
			if (uvcCamera != null && (switchCamera || getCurDeviceLocation() != runningDeviceIndex)) {
				ReleaseCamera();
				mUSBMonitor.requestPermission(device);
			}
		}
		applyViewMode();
		TraceLog.e(TraceLog.getMethodName());
	}

	/**
	 * These static accessors and setters give code outside the class access to private fields of
	 * the given instance; they hold no state of their own.
	 */
	public static NativeCamera uvcCameraFor(CameraFi camera) {
		return camera.uvcCamera;
	}

	public static UVCCameraTextureView textureViewFor(CameraFi camera) {
		return camera.textureView;
	}

	public static VaultMonitor vaultMonitorFor(CameraFi camera) {
		return camera.vaultMonitor;
	}

	public static CameraRegistry cameraRegistryFor(CameraFi camera) {
		return camera.cameraRegistry;
	}

	public static PreviewConfig previewConfigFor(CameraFi camera) {
		return camera.previewConfig;
	}

	public static WatermarkImage watermarkSourceFor(CameraFi camera) {
		return camera.watermarkSource;
	}

	public static void setControlBlock(CameraFi camera, UsbControlBlock ctrlBlock) {
		camera.ctrlBlock = ctrlBlock;
	}

	public static void setPreviewSurface(CameraFi camera, Surface surface) {
		camera.previewSurface = surface;
	}

	public static Surface previewSurfaceFor(CameraFi camera) {
		return camera.previewSurface;
	}

	public static void setFrameSize(CameraFi camera, int frameSize) {
		camera.frameSize = frameSize;
	}

	/**
	 * The camera may start its preview while its texture view has a surface.
	 */
	public static boolean canPreview(CameraFi camera) {
		return !bOnSurfaceTextureDestroyed && camera.textureView != null && camera.textureView.getSurfaceTexture() != null;
	}

	/**
	 * A USB camera can be used where the device has a USB host service.
	 */
	public static boolean canUseCamera(Context context) {
		return context != null && context.getSystemService(Context.USB_SERVICE) != null;
	}

	/**
	 * The full-frame watermark buffer: the source's pixels at 1280x720 in a buffer of the size the
	 * native layer takes.
	 */
	public static byte[] createWatermarkBuffer(CameraFi camera, WatermarkImage source) {
		// The buffer is always WATERMARK_BUF1_SIZE bytes long: shorter pixel data leaves zeros at
		// the end, longer data is cut off, and null pixels leave it all zero.
		byte[] buffer = new byte[WATERMARK_BUF1_SIZE];
		byte[] pixels = source.renderWatermarkPixels(appContext, 1280, 720, 0);
		if (pixels != null)
			System.arraycopy(pixels, 0, buffer, 0, Math.min(pixels.length, buffer.length));
		return buffer;
	}

	public static void prepareStartFor(CameraFi camera) {
		// Hands the stored volume to the newly opened native camera, since setAudioVolume reaches
		// the native side only while a camera exists.
		camera.uvcCamera.SetAudioVolume(camera.audioVolume);
	}

	/**
	 * After the preview started: reads the camera's audio rates, records what camera is connected
	 * (connected_camera_info), enables the shutter and tells the listener and the screen.
	 */
	public static void onPreviewStartedFor(CameraFi camera) {
		TraceLog.s(TraceLog.getMethodName());
		// From here on, takePicture and startRecording accept calls.
		camera.previewing = true;
		camera.runningDeviceIndex = deviceCatalog.getDeviceIndex();
		// The list holds the count in element 0 and the rates after it, as parseVaultAudioInfo
		// reads it, so it has room for up to 31 rates.
		int[] audioSamplerateList = new int[32];
		camera.getAudioSamplerateList(audioSamplerateList);
		camera.parseVaultAudioInfo(audioSamplerateList);

		// ctrlBlock must still be set here, or this line throws.
		UsbDevice device = camera.ctrlBlock.getDevice();
		String[] formats = camera.getVideoSize();
		// Example: a camera named Cam with IDs 0x1234 and 0xABCD gives "Cam (VID 0x1234, PID
		// 0xABCD)" followed by one format name per line, or an empty tail when there is no format
		// list.
		String info = String.format(Locale.US, "%s (VID 0x%04X, PID 0x%04X)\n%s", camera.getCameraName(device),
				device.getVendorId(), device.getProductId(), formats == null ? "" : android.text.TextUtils.join("\n", formats));
		PreferenceManager.getDefaultSharedPreferences(appContext).edit().putString("connected_camera_info", info).commit();

		if (camera.shutterImageView != null)
			camera.shutterImageView.setEnabled(true);
		camera.updateAudioLayout();
		camera.applyViewMode();
		if (camera.listener != null)
			camera.listener.onExternalCameraOpened();
		MainActivity.notifyUsbStatus("USB device connected", 1);
		TraceLog.e(TraceLog.getMethodName());
	}

	/**
	 * Opens the native camera on the connected device and runs PreviewStarter on the main thread.
	 */
	public synchronized void startPreview() {
		TraceLog.s(TraceLog.getMethodName());
		// All four must hold: the instance is created, the native library is loaded, no camera is
		// open yet and a USB device is connected; otherwise the call does nothing.
		if (created && nativeLoaded && uvcCamera == null && ctrlBlock != null) {
			final NativeCamera camera = new NativeCamera();
			camera.setListener(this);
			camera.setPreviewListener(this);
			camera.setVID(ctrlBlock.getVendorId());
			camera.setPID(ctrlBlock.getProductId());
			camera.setFD(ctrlBlock.getFileDescriptor());
			int result = camera.open(ctrlBlock.getDeviceInfo());
			TraceLog.l(TraceLog.getMethodName(), "open : %d", result);
			if (result == 0) {
				// Assigned before the post, so the posted task can tell whether this camera was
				// released or replaced in the meantime.
				uvcCamera = camera;
				final PreviewStarter starter = new PreviewStarter(this);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A camera released before this runs is not started.
						if (uvcCamera == camera)
							starter.run();
					}
				});
			} else {
				// On failure, ctrlBlock stays set, so a later startPreview can try to open the
				// same device again.
				camera.destroy();
				vaultMonitor.state.set(0);
			}
		}
		TraceLog.e(TraceLog.getMethodName());
	}

	/**
	 * The native camera stays open, so startPreview does nothing until ReleaseCamera clears it.
	 */
	public synchronized void stopPreview() {
		if (uvcCamera != null) {
			uvcCamera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * Stops recording and preview, destroys the native camera and closes the USB device.
	 */
	public synchronized void ReleaseCamera() {
		TraceLog.s(TraceLog.getMethodName());
		// Recording stops first, so the recorder finishes before the native camera is destroyed.
		stopRecording();
		if (uvcCamera != null) {
			uvcCamera.stopPreview();
			uvcCamera.destroy();
			uvcCamera = null;
		}
		if (ctrlBlock != null) {
			ctrlBlock.close();
			ctrlBlock = null;
		}
		// Captured before clearing, so the listener hears of the close only when a preview was
		// actually running.
		boolean wasPreviewing = previewing;
		previewing = false;
		audioInputStrength = 0;
		if (mainHandler != null) {
			// Posted because ReleaseCamera can run on any thread (destroy, updateCameraSettings),
			// while the views must be changed on the main thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (shutterImageView != null)
						shutterImageView.setEnabled(false);
					updateAudioLayout();
				}
			});
		}
		// Unlike the view updates, the listener is called on the calling thread.
		if (wasPreviewing && listener != null)
			listener.onExternalCameraClosed();
		TraceLog.e(TraceLog.getMethodName());
	}

	/**
	 * Hands the key to the native recorder, as it is.
	 */
	public void setRecording() {
		// getBytes() uses the platform's default charset; uvcCamera must be open or this throws.
		uvcCamera.SetRecording(key.getBytes());
	}

	public NativeCamera getUVCCamera() {
		return uvcCamera;
	}

	/**
	 * Drops the reference without destroying the native camera or closing ctrlBlock.
	 */
	public void setUVCCamera_null() {
		uvcCamera = null;
		previewing = false;
	}

	public boolean IsBlockMode() {
		return dialog != null && dialog.isShowing();
	}

	/**
	 * The screen's note that a camera is connected; nothing here reads it.
	 */
	public void setUSBStatus(boolean status) {
	}

	/**
	 * Saves the camera's still image as a .jpg in the image folder and plays the shutter sound.
	 */
	public boolean takePicture() {
		TraceLog.s(TraceLog.getMethodName());
		NativeCamera camera = uvcCamera;
		if (camera == null || !previewing)
			return false;
		// Twice the frame size, but never less than WATERMARK_BUF1_SIZE: a frameSize of 1000000
		// gives 2000000 bytes, and 0 gives 1382400.
		byte[] buffer = new byte[Math.max(frameSize * 2, WATERMARK_BUF1_SIZE)];
		int[] size = new int[1];
		// Fills the buffer and puts the number of bytes written in size[0]; 0 means success.
		int result = camera.GetUVCCapBuf(buffer, size, buffer.length);
		TraceLog.l(TraceLog.getMethodName(), "GetUVCCapBuf : %d, size : %d", result, size[0]);
		if (result != 0 || size[0] <= 0)
			return false;
		File file = newSaveFile(0, ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// The stream closes even when the write fails; an IOException from either returns
			// false without the shutter sound.
			try {
				out.write(buffer, 0, size[0]);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			TraceLog.err(TraceLog.getMethodName(), TraceLog.getStackTraceToString(e));
			return false;
		}
		// soundPool stays null until loadShutterSound runs, and then the shot is silent.
		if (soundPool != null)
			soundPool.play(shutterSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
		TraceLog.e(TraceLog.getMethodName());
		return true;
	}

	/**
	 * Starts recording a .mp4 into the video folder, with the USB audio when it is on and the
	 * camera has a sample rate; returns the native code (0 is success).
	 */
	public synchronized int startRecording() {
		TraceLog.s(TraceLog.getMethodName());
		if (uvcCamera == null || !previewing)
			return -4; // CAMERAFI_ERR_NOTRUNNING
		SampleRateEntry rate = deviceCatalog.getCurrentSampleRate();
		// With audio off or no sample rate, the recording has video only and no rate is sent to
		// the native side.
		boolean hasAudio = audioRecording == 2 && rate != null;
		if (hasAudio)
			uvcCamera.SetAudioSamplerate(deviceCatalog.getSampleRateIndex());
		int result = uvcCamera.StartRecording(hasAudio, newSaveFile(1, ".mp4").getAbsolutePath());
		// Only a successful start counts as recording, so stopRecording calls StopRecording only
		// after StartRecording returned 0.
		recording = result == 0;
		TraceLog.l(TraceLog.getMethodName(), "StartRecording : %d", result);
		return result;
	}

	public synchronized void stopRecording() {
		// The flag is cleared first, so calling this again, or from ReleaseCamera, does nothing.
		if (recording) {
			recording = false;
			if (uvcCamera != null)
				uvcCamera.StopRecording();
		}
	}

	private File newSaveFile(int type, String extension) {
		// The SD card is used only for save location 1 and only when getMicroSDCardDirectory finds
		// a volume; otherwise files go under public DCIM.
		String root = saveLocation == 1 && !getMicroSDCardDirectory().equals("") ? getMicroSDCardDirectory()
				: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		File folder = new File(root, saveDirectories[type]);
		// The result is not checked: a folder that already exists is fine, and a folder that
		// cannot be made shows up later as a failed write.
		folder.mkdirs();
		// Milliseconds in the name keep two shots within the same second from getting the same
		// file name.
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		return new File(folder, prefixes[type] + time + extension);
	}

	public void getUVCDevInfo(int[] devinfo) {
		if (uvcCamera != null)
			uvcCamera.GetUVCDevInfo(devinfo);
		else
			devinfo[0] = 0;
	}

	/**
	 * The format list of a device: from the running camera, or from the device opened briefly.
	 * Null when it cannot be read.
	 */
	public int[] getUVCDevInfo(UsbDevice device) {
		int[] devinfo = new int[1024 - 3];
		// When the running camera is on this device, its list is read directly, without opening
		// the device a second time.
		if (uvcCamera != null && ctrlBlock != null && device.equals(ctrlBlock.getDevice())) {
			uvcCamera.GetUVCDevInfo(devinfo);
			return devinfo;
		}
		if (!nativeLoaded || !mUSBMonitor.hasPermission(device))
			return null;
		// A temporary block and camera used only to read the list; both are closed whatever open
		// returns.
		UsbControlBlock block = new UsbControlBlock(mUSBMonitor, device);
		NativeCamera probe = new NativeCamera();
		int result = probe.open(block.getDeviceInfo());
		if (result == 0)
			probe.GetUVCDevInfo(devinfo);
		probe.destroy();
		block.close();
		return result == 0 ? devinfo : null;
	}

	public void getAudioSamplerateList(int[] list) {
		if (uvcCamera != null)
			uvcCamera.GetAudioSamplerateList(list);
		else
			list[0] = 0;
	}

	public void parseVaultDeviceInfo(int[] devinfo) {
		// A null list clears the devices and does not notify the listener.
		if (devinfo == null) {
			deviceCatalog.clearDevices();
			return;
		}
		deviceCatalog.loadDevices(devinfo, formatMask);
		if (listener != null)
			listener.onDeviceCatalogReady(deviceCatalog);
	}

	/**
	 * Loads the sample rates and picks the one stored for this camera, else the one closest to
	 * 44.1 kHz.
	 */
	public void parseVaultAudioInfo(int[] list) {
		// Cleared first, so a camera without audio keeps none of the previous camera's rates.
		deviceCatalog.clearSampleRates();
		if (list == null || list[0] == 0) {
			// -1 marks no audio; getCurAudioLocation reports it as row 0.
			deviceCatalog.setSampleRateIndex(-1);
			return;
		}
		deviceCatalog.loadSampleRates(list);
		int index = deviceCatalog.findClosestSampleRate();
		if (ctrlBlock != null) {
			int stored = SampleRatePrefs.getSampleRate(appContext, cameraKey(ctrlBlock.getDevice()));
			// Rates sit at elements 1 to list[0]. Example: {3, 16000, 44100, 48000} with 48000
			// stored gives index 2; a stored rate not in the list keeps the closest one, and a
			// repeated rate takes its last position.
			for (int i = 0; i < list[0]; i++) {
				if (list[i + 1] == stored)
					index = i;
			}
		}
		deviceCatalog.setSampleRateIndex(index);
	}

	public static DeviceCatalog getCameraUtil() {
		return deviceCatalog;
	}

	public String[] getVideoSize() {
		return deviceCatalog.getDeviceNames();
	}

	public String[] getAudioSampleRate() {
		return deviceCatalog.getSampleRateNames();
	}

	public int getCurDeviceLocation() {
		return deviceCatalog.getDeviceIndex();
	}

	public void setCurDeviceLocation(int location) {
		deviceCatalog.setDeviceIndex(location);
	}

	/**
	 * The sample rate row; 0 when the camera has no audio, the "not found" row.
	 */
	public int getCurAudioLocation() {
		// Example: an index of -1 (no audio) returns 0.
		return Math.max(deviceCatalog.getSampleRateIndex(), 0);
	}

	public void setCurAudioLocation(int location) {
		deviceCatalog.setSampleRateIndex(location);
	}

	public int getCurCameraLocation() {
		return curCameraLocation;
	}

	public void setCurCameraLocation(int location) {
		curCameraLocation = location;
	}

	public UsbMonitor getUSBMonitor() {
		return mUSBMonitor;
	}

	public VaultMonitor getVaultMonitor() {
		return vaultMonitor;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public int getHubCount() {
		int count = 0;
		for (UsbDevice device : mUSBMonitor.getDeviceList()) {
			if (device.getDeviceClass() == UsbConstants.USB_CLASS_HUB)
				count++;
		}
		return count;
	}

	/**
	 * The hubs the camera needs: the most that have been attached together since create().
	 */
	public int getBaseHubCount() {
		// Example: 1 hub at create(), 2 later gives 2, and the value stays 2 when one is
		// unplugged.
		baseHubCount = Math.max(baseHubCount, getHubCount());
		return baseHubCount;
	}

	public int getCameraCount() {
		int count = 0;
		for (UsbDevice device : mUSBMonitor.getDeviceList()) {
			if (mUSBMonitor.isCameraDevice(device))
				count++;
		}
		return count;
	}

	public static String getReportedProductName(UsbDevice device) {
		// UsbDevice.getProductName exists only from Lollipop on; older systems, and devices
		// without a name, give "".
		String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? device.getProductName() : null;
		return name == null ? "" : name;
	}

	public String getCameraName(UsbDevice device) {
		String name = getReportedProductName(device);
		// Example: a device without a product name and IDs 0x1234 and 0xABCD becomes "USB Camera
		// 1234:ABCD".
		return name.equals("") ? String.format("USB Camera %04X:%04X", device.getVendorId(), device.getProductId()) : name;
	}

	private static String cameraKey(UsbDevice device) {
		// Example: "1234_ABCD_Cam". Devices of the same model share one key, so they share the
		// stored resolution and sample rate; a missing name leaves a trailing underscore.
		return String.format("%04X_%04X_%s", device.getVendorId(), device.getProductId(), getReportedProductName(device));
	}

	public static void showNotSupportedDialog(final UsbDevice device, final int code) {
		// Posted to the main thread; it shows nothing when there is no activity, the activity is
		// finishing, or a dialog is already showing.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing()))
					return;
				dialog = new AlertDialog.Builder(activity)
						.setMessage(String.format(Locale.US, "This USB device is not a supported camera.\n%04X:%04X (%d)",
								device.getVendorId(), device.getProductId(), code))
						.setPositiveButton(android.R.string.ok, null)
						.show();
			}
		});
	}

	public static AlertDialog getDialog() {
		return dialog;
	}

	public void loadShutterSound(int resId) {
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads asynchronously, so a play() right after this may stay silent until the
		// load completes.
		shutterSoundId = soundPool.load(appContext, resId, 1);
	}

	/**
	 * The shot button; it is enabled while a camera previews.
	 */
	public void loadShutterImageView(ImageView view) {
		shutterImageView = view;
		view.setEnabled(previewing);
	}

	/**
	 * The audio meter; it shows while USB audio is recorded and the camera has a microphone.
	 */
	public void loadAudioRelativeLayout(RelativeLayout layout) {
		audioLayout = layout;
		updateAudioLayout();
	}

	private void updateAudioLayout() {
		if (audioLayout != null)
			audioLayout.setVisibility(previewing && audioRecording == 2 && deviceCatalog.getCurrentSampleRate() != null
					? View.VISIBLE : View.INVISIBLE);
	}

	private void applyViewMode() {
		if (textureView == null)
			return;
		VaultDeviceInfo info = previewing ? deviceCatalog.getCurrentDevice() : null;
		// Only view mode 1 with a running preview and a current device sets a ratio, for example
		// 1280x720 gives about 1.78; any other case passes 0.
		textureView.setAspectRatio(viewMode == 1 && info != null ? (double) info.getWidth() / info.getHeight() : 0);
	}

	public void setRotation(float degrees) {
		if (textureView != null)
			textureView.setRotation(degrees);
	}

	public void setScale(float scaleX, float scaleY) {
		if (textureView != null) {
			textureView.setScaleX(scaleX);
			textureView.setScaleY(scaleY);
		}
	}

	public int getSaveLocation() {
		return saveLocation;
	}

	public void setSaveLocation(int location) {
		saveLocation = location;
	}

	public String getSaveDirectory(int type) {
		return saveDirectories[type];
	}

	/**
	 * The app's folder on the second (SD card) volume, where it may write, "" when there is none.
	 */
	public String getMicroSDCardDirectory() {
		File[] dirs = ContextCompat.getExternalFilesDirs(appContext, null);
		// Element 0 is the primary volume and later elements are secondary ones; an element can be
		// null while its volume is unavailable.
		return dirs.length > 1 && dirs[1] != null ? dirs[1].getAbsolutePath() : "";
	}

	public String getPrefix(int type) {
		return prefixes[type];
	}

	public void setPrefix(int type, String prefix) {
		prefixes[type] = prefix;
	}

	public int getVolumeKeyFunction() {
		return volumeKeyFunction;
	}

	public void setVolumeKeyFunction(int function) {
		volumeKeyFunction = function;
	}

	public int getViewMode() {
		return viewMode;
	}

	public void setViewMode(int mode) {
		viewMode = mode;
		// The new mode takes effect at once, but it is saved only by updateCameraSettings.
		applyViewMode();
	}

	public int getAudioRecording() {
		return audioRecording;
	}

	public void setAudioRecording(int recording) {
		audioRecording = recording;
		updateAudioLayout();
	}

	public void setAudioVolume(int volume) {
		audioVolume = volume;
		// The stored value also reaches a camera opened later, through prepareStartFor.
		if (uvcCamera != null)
			uvcCamera.SetAudioVolume(volume);
	}

	public int getAudioInputStrength() {
		return audioInputStrength;
	}

	public static boolean getShowToastMessage() {
		return mShowToastMessage;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static String getVersionName() {
		try {
			// Any exception, including the one thrown when create() has not set appContext yet,
			// gives "".
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public String getLibraryVersion() {
		return uvcCamera != null ? uvcCamera.GetLibraryVersion() : "";
	}

	public String getJarVersion() {
		return CameraFi_Native.GetVersion();
	}

	/**
	 * The camera's still button: takes a picture.
	 */
	@Override
	public void StillTriggerCallback(byte[] pixels, int wififrameno, int stillframeno) {
		// Posted, so takePicture runs on the main thread, the same thread as the shot button.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				takePicture();
			}
		});
	}

	@Override
	public void VolumeCallback(byte[] pixels, int curdb, int minVol, int maxVol) {
		// Only the latest level is kept; getAudioInputStrength returns it.
		audioInputStrength = curdb;
	}

	@Override
	public void sendPictureTake(int errcode, boolean bSucess) {
		TraceLog.l(TraceLog.getMethodName(), "errcode : %d, success : %s", errcode, String.valueOf(bSucess));
	}

	@Override
	public void ErrorCallback(final long recmode, final int errorNum, final byte[] payload) {
		// Without a listener, the error is dropped; otherwise it is delivered on the main thread.
		if (listener == null)
			return;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(recmode, errorNum, payload);
			}
		});
	}

	@Override
	public void PreviewDataCallback(byte[] pixels, int size) {
		TraceLog.l(TraceLog.getMethodName(), "size : %d", size);
	}
}
