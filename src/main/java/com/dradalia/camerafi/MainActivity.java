/*
 * Runs the main camera screen. onCreate binds the layout's controls to one shared click listener,
 * applies the saved license, starts audio-meter polling, creates the native camera wrapper on the
 * texture view, starts the vault monitor thread and listens for USB attach and detach broadcasts.
 * Capture mode (0 for stills, any other value for video) and the recording flag decide which
 * controls refreshControls shows. startRecording and stopRecording keep the flag, the native
 * recorder and the elapsed-time timer in step. Static accessors let helper classes read private
 * fields and call private methods. A full wake lock is held while the screen is resumed.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import unnamed.AuthPreferences;
import unnamed.BillingClient;
import unnamed.OrderIdStore;
import unnamed.Purchase;
import unnamed.PurchaseManager;
import unnamed.ShopResponseHandler;
import unnamed.UserInfo;

import com.google.android.gms.analytics.Tracker;
import com.dradalia.camerafi.file_list.MediaFileListActivity;
import com.dradalia.widget.UVCCameraTextureView;

import unnamed.TrackerType;
import unnamed.UsbAttachReceiver;
import unnamed.MainClickListener;
import unnamed.ToastHandler;
import unnamed.AudioMeterUpdater;
import unnamed.RecordingTimer;
import unnamed.ClearFlagRunnable;
import unnamed.CameraEventHandler;
import unnamed.TakePictureFlashThread;
import unnamed.VaultDeviceMonitorThread;
import unnamed.CouponActivationTask;
import unnamed.DeviceInfo;
import unnamed.AccountEmails;

public class MainActivity extends Activity {
	/**
	 * One static camera wrapper shared by every instance and by the helper classes; onCreate calls
	 * create on it and onDestroy calls destroy.
	 */
	public static CameraFi cameraFi = new CameraFi();
	private ImageView captureModeButton, shotButton;
	private Button viewLogButton, resetLogButton; 

	/**
	 * Cleared by startVaultThread and set by stopVaultThread, which then waits for the thread to
	 * end; helpers reach it through isStopRequested and setStopRequested.
	 */
	private boolean stopRequested = false;
	public static int pendingStatus;
	public static int baseHubCount;

	/**
	 * The what code notifyUsbStatus puts on every message it sends to usbHandler.
	 */
	public final static int USB_MESSAGE_WHAT = 1;

	public VaultDeviceMonitorThread vaultThread;
	public TakePictureFlashThread flashThread;

	/**
	 * Replaced by startRecordingTimer on each successful start; stopRecording and onDestroy cancel
	 * it.
	 */
	private CountDownTimer recordingTimer = null;
	private boolean isRecording = false;
	/**
	 * Static so that the static notifyUsbStatus can send to it without an activity reference.
	 */
	private static Handler usbHandler = new ToastHandler();

	/**
	 * One listener instance serves every clickable view bound in onCreate and is built with this
	 * activity.
	 */
	private final View.OnClickListener clickListener = new MainClickListener(this);
	private BroadcastReceiver usbReceiver = new UsbAttachReceiver(this);

	// resources
	private ImageView cameraView, watermarkView, cameraBackgroundView;
	public static TextView debugText;
	private ImageView selectCameraButton, menuButton, rotationButton, previewButton;
	private LinearLayout rotationLayout;
	private ImageView rotationImage1, rotationImage2, rotationImage3, rotationImage4, rotationImage5;
	private RelativeLayout previewLayout;

	// Audio input level monitoring.
	private TextView recordingTimeText;
	private ProgressBar audioProgressBar;
	private RelativeLayout audioLayout;

	// Application attributes.
	public static Activity currentActivity = null;
	/**
	 * Preview rotation and scale shared through the static accessors below; starting a recording
	 * and each video-mode refresh reset them to 0 degrees and 1 by 1.
	 */
	private static float rotationDegrees = 0;
	private static float scaleX = 1;
	private static float scaleY = 1;
	/**
	 * refreshControls and onKeyDown treat 0 as picture mode; any other value is video mode.
	 */
	private static int captureMode = 0;
	public static int maxAudioLevel = 50;
	/**
	 * Set by checkLicense (true or false) and by updatePurchaseState (only ever true); while true,
	 * refreshControls keeps the watermark hidden.
	 */
	public static boolean isRegular = false;

	// Shop: store purchases and the account's serial keys (ShopActivity, ShopResponseHandler).
	public static MainActivity instance = null;
	public BillingClient billing = BillingClient.getInstance();
	/** Alternate (non-store) billing; off in this build (AppConstants.USE_ALT_BILLING). */
	public BillingClient altBilling = null;

	/** A watermark entitlement or a subscription, from any source, removes the watermark. */
	public void updatePurchaseState() {
		// This can only turn isRegular on, so a license granted by checkLicense stays in force
		// even when every purchase flag is false.
		if (PurchaseManager.isWatermark[0] || PurchaseManager.isWatermark[1] || PurchaseManager.isWatermark[2] || PurchaseManager.isSubscription[0])
			isRegular = true;
		// Redraws the controls so a new isRegular value changes watermark visibility at once.
		refreshControls();
	}

	/**
	 * Reads the store's owned items into the [0] flags and their order ids, then starts the fetch
	 * of the account's serial-key list (ShopResponseHandler). A failed store query leaves the flags
	 * as they are; every caller passes complain false.
	 */
	public void refreshPurchases(boolean complain) {
		// A null list means the store query failed, and the flags are then left untouched.
		ArrayList<Purchase> owned = billing.queryPurchases();
		if (owned != null) {
			// Only the [0] slots are cleared before the rebuild, so an item no longer owned drops
			// out while the other slots keep what other sources set.
			PurchaseManager.isWatermark[0] = PurchaseManager.isMicroscope[0] = PurchaseManager.isSubscription[0] = false;
			for (Purchase purchase : owned) {
				if (purchase.getSku().equals("camerafi_regular")) {
					PurchaseManager.isWatermark[0] = true;
					// Order-id slot 0 belongs to the watermark item and slot 1 to the microscope
					// plugin; the subscription stores no order id.
					OrderIdStore.setOrderId(this, 0, purchase.getOrderId());
				} else if (purchase.getSku().equals("camerafi_plugin_microscope")) {
					PurchaseManager.isMicroscope[0] = true;
					OrderIdStore.setOrderId(this, 1, purchase.getOrderId());
				} else if (purchase.getSku().equals("sub_test_weekly01")) {
					PurchaseManager.isSubscription[0] = true;
				}
			}
		}
		// Runs even after a failed query, so flags set earlier still apply.
		updatePurchaseState();

		UserInfo info = new UserInfo();
		AuthPreferences.loadInfo(this, info);
		new ShopResponseHandler(this, info);
	}

	// Audio input level monitoring.
	private Runnable uiUpdateTask;
	/**
	 * Created in initUiUpdateTask with no looper argument, so it posts to the thread running
	 * onCreate, the UI thread.
	 */
	private Handler mainHandler;

	/**
	 * True during the window after a first back press; a back press while it is still true exits.
	 */
	private static boolean exitPending = false;
	private Toast toast;
	/**
	 * Posted 2000 ms after a first back press and removed on the second press.
	 */
	Runnable backPressedTask;
	Handler backPressedHandler;
	
	private PowerManager powerManager;
	/**
	 * Acquired on every onResume and released in onStop and on exit by the back key.
	 */
	private PowerManager.WakeLock wakeLock;

	public Tracker tracker;
	public Analytics analytics;

	// Accessors used by the helper classes.
	public static void setStopRequested(MainActivity activity, boolean stopRequested) {
		activity.stopRequested = stopRequested;
	}

	public static boolean isStopRequested(MainActivity activity) {
		return activity.stopRequested;
	}

	public static Button getViewLogButton(MainActivity activity) {
		return activity.viewLogButton;
	}

	public static ImageView getCameraView(MainActivity activity) {
		return activity.cameraView;
	}

	public static ImageView getWatermarkView(MainActivity activity) {
		return activity.watermarkView;
	}

	public static ImageView getCameraBackgroundView(MainActivity activity) {
		return activity.cameraBackgroundView;
	}

	public static ImageView getRotationButton(MainActivity activity) {
		return activity.rotationButton;
	}

	public static LinearLayout getRotationLayout(MainActivity activity) {
		return activity.rotationLayout;
	}

	public static TextView getRecordingTimeText(MainActivity activity) {
		return activity.recordingTimeText;
	}

	public static boolean isRecording(MainActivity activity) {
		return activity.isRecording;
	}

	public static ProgressBar getAudioProgressBar(MainActivity activity) {
		return activity.audioProgressBar;
	}

	public static Handler getMainHandler(MainActivity activity) {
		return activity.mainHandler;
	}

	public static Runnable getUiUpdateTask(MainActivity activity) {
		return activity.uiUpdateTask;
	}

	public static void startRecording(MainActivity activity) {
		activity.startRecording();
	}

	public static void stopRecording(MainActivity activity) {
		activity.stopRecording();
	}

	public static void refreshControls(MainActivity activity) {
		activity.refreshControls();
	}

	public static void openMediaFileList(MainActivity activity) {
		activity.openMediaFileList();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_main);
		// showExitToast uses currentActivity as its toast context; instance gives other classes a
		// handle on this screen.
		currentActivity = this;
		instance = this;
		
		captureModeButton = (ImageView) findViewById(R.id.imageViewCaptureMode);
		captureModeButton.setOnClickListener(clickListener);

		shotButton = (ImageView) findViewById(R.id.imageViewShot);		
		shotButton.setOnClickListener(clickListener);

		previewButton = (ImageView) findViewById(R.id.imageViewPreView);
		previewButton.setOnClickListener(clickListener);
		previewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPreView);

		menuButton = (ImageView) findViewById(R.id.imageViewMenu);
		menuButton.setOnClickListener(clickListener);
		rotationButton = (ImageView) findViewById(R.id.imageViewRotation);
		rotationButton.setOnClickListener(clickListener);
		rotationImage1 = (ImageView) findViewById(R.id.imageViewRotation1);
		rotationImage1.setOnClickListener(clickListener);
		rotationImage2 = (ImageView) findViewById(R.id.imageViewRotation2);
		rotationImage2.setOnClickListener(clickListener);
		rotationImage3 = (ImageView) findViewById(R.id.imageViewRotation3);
		rotationImage3.setOnClickListener(clickListener);
		rotationImage4 = (ImageView) findViewById(R.id.imageViewRotation4);
		rotationImage4.setOnClickListener(clickListener);
		rotationImage5 = (ImageView) findViewById(R.id.imageViewRotation5);
		rotationImage5.setOnClickListener(clickListener);
		rotationLayout = (LinearLayout) findViewById(R.id.linearLayoutRotation);
		// The rotation picker starts hidden.
		rotationLayout.setVisibility(View.INVISIBLE);

		cameraView = (ImageView) findViewById(R.id.imageViewCamera);
		watermarkView = (ImageView) findViewById(R.id.imageViewWatermark);
		cameraBackgroundView = (ImageView) findViewById(R.id.imageViewCamera_Background);

		viewLogButton = (Button) findViewById(R.id.buttonViewLog);
		viewLogButton.setOnClickListener(clickListener);

		resetLogButton = (Button) findViewById(R.id.buttonResetLog);
		resetLogButton.setOnClickListener(clickListener);
		
		selectCameraButton = (ImageView) findViewById(R.id.imageViewSelectCamera);
		selectCameraButton.setOnClickListener(clickListener);
		
		recordingTimeText = (TextView) findViewById(R.id.textViewRecordingTime);
		audioProgressBar = (ProgressBar) findViewById(R.id.progressBarAudioinput);
		audioLayout = (RelativeLayout) findViewById(R.id.relativeLayoutAudio);

		// checkLicense sets isRegular before refreshControls decides watermark visibility.
		// initUiUpdateTask must come before startUiUpdates, which posts through mainHandler.
		checkAndroidVersion();
		checkLicense();
		initUiUpdateTask();
		startUiUpdates();
		// Must run before any back press, because onBackPressed posts through backPressedHandler.
		initBackPressedTask();
		refreshControls();

		// NDK
		UVCCameraTextureView textureView = (UVCCameraTextureView)findViewById(R.id.UVCCameraTextureView1);			
		debugText = (TextView)findViewById(R.id.textViewDebug);	

		powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// Only created here; the first acquire happens in onResume.
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeAlways");		

		// The debug text and log buttons are shown only when CameraFi.DEBUG is set.
		if(!CameraFi.DEBUG){
			debugText.setVisibility(View.INVISIBLE);
			viewLogButton.setVisibility(View.INVISIBLE);
			resetLogButton.setVisibility(View.INVISIBLE);
		}

		// Starts the native camera on the texture view with the picture and video folder names and
		// a CameraEventHandler for its callbacks; the other arguments are passed as given.
		cameraFi.create(this, textureView, true, "CameraFi", "CameraFi/CameraFi_Video",
				"5B041F9D4EAA2C548C7AB27A4820337C22A8C66C87FE771061D02DEAB22C3ECF9A5FF43E6C812F88CB20A1CF1D6820036A519F0E6277DD9327BA1F7360EF8E382922D11D2A476B135A0819F6D39541C0FD18A9B68F83EF094A16EF92147F2790AD9B018F82E18E4C725F5B051949C398518D98ED18AED49CDF40946C122509257F7148DD5AFB38EF76BF5551FE41E8148273279BFFD2DD1E943BCEEB284D2D15CA4C807B53897762824A72189E474B1D9595B6AEEF9DDB2C7D64456DBD9305F2AA90D3C3569ECC2B8A2E6AE50AEB9595764617510625DD2ACF18D43A84C526EF1204D6BF8300F11712EBF750F300E34B18E0D577EDD677F14F5B7B2A4ED75C04F165658B4AE2E995DD6823BE9F69BAD90566A1F4472A5DCE6F20DE7C6C6695F0EC583B0E0BF02E48305C9B01366BF5176A036BBC58EA3CF086A76D1C04EF091EF2225A8BB8B0992DF17E9D3725AD5BDD091970CDD14DF944B6755862AC577772D4CC29C94521994BDFC099A522C228AE58EC97C501F76C6AAAAE29CB85D7B7328A9093239036E2824FFFC0B39CDB3408992F4EDE11D0D39EE30EF25DF26D9731B77301AEE1E87A1BB3C1AEEE95698A6FA1F01AA02C6116E20DAF34D7EA6C179AEA0E9B3919397DA3AD10B873821ACA897CAFDF3458D0AC4C45F5ADC77AA573DF2CFA76C0E38B7F16BDBB4B6A851478C4B285DB310273EFB983805205CDF536CC9B2733340CD0EAB31D968318D7AD08F32C50FD07497739E18F99CB760AA69B547E2335E35B8C0BFF1C8C333166D93DD365762C673FEA513B95CC0F85CB668D2C74D3F4FD6E9AC4E350A10470096E9053915685DFAF6D9F55E3B0DE249298B06DCF021547FD251DF97725E6D6E5076E6F8CFAECD1A17585D085ED1B299607BD07",
		 		new CameraEventHandler(this), 11, true);
		// The shutter sound, shot button and audio layout are handed over after create, once the
		// wrapper exists.
		cameraFi.loadShutterSound(R.raw.camera_click);
		cameraFi.loadShutterImageView(shotButton);
		cameraFi.loadAudioRelativeLayout(audioLayout);
		
		// Started after the camera wrapper is created; startVaultThread stops any earlier thread
		// first.
		startVaultThread();
               
        // USB attach and detach broadcasts go to usbReceiver, and onDestroy unregisters it.
        IntentFilter filters = new IntentFilter();
        filters.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        filters.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
        registerReceiver(usbReceiver, filters);
		
		analytics = new Analytics();
		// The Application object must be an Analytics instance or this cast throws. The tracker
		// comes from it, while the separate analytics object only sends screen views.
		tracker = ((Analytics)getApplication()).getTracker(TrackerType.APP_TRACKER);

		analytics.sendScreenView(tracker, "MainActivity");

		TraceLog.e(TraceLog.getMethodName());
	}
	
	private void checkAndroidVersion()
	{
		int androidVersion = android.os.Build.VERSION.SDK_INT;
		TraceLog.l(TraceLog.getMethodName(), "version:%d", androidVersion);
		// Below API 16 a non-cancelable alert is shown, but onCreate still goes on to set up the
		// camera.
		if(androidVersion < android.os.Build.VERSION_CODES.JELLY_BEAN)
		{
			// Show alert to user.
			new AlertDialog.Builder(this)
			.setMessage(R.string.application_requires_version)
			.setPositiveButton(android.R.string.ok, null)
			.setCancelable(false)
			.show();
		}
	}
		
	// apply license with saved serial key or email address
    private void checkLicense()
    {
    	TraceLog.s(TraceLog.getMethodName());

		DeviceInfo deviceInfo = new DeviceInfo();
		String serialKey;
		String emailID;
		boolean activated = false;
		
		CouponActivationTask.loadDeviceInfo(this, deviceInfo);
		// If the saved email is one of the device's account emails, its saved regular flag and
		// serial key are used and activation is retried with them. Otherwise activation runs with
		// empty strings and the version is not regular.
		if(AccountEmails.isAccountEmail(this, deviceInfo.email)){			
			activated = deviceInfo.regular;
			serialKey = deviceInfo.serialKey;
			emailID = deviceInfo.email;
			new CouponActivationTask(this, serialKey, emailID, null, false);
		}else{
			new CouponActivationTask(this, "", "", null, false);
			activated = false;
		}
		// Unlike updatePurchaseState, this overwrites isRegular and so can also turn it off.
		isRegular = activated;

		TraceLog.l(TraceLog.getMethodName(), "email : %s, mIsRegular2 : " + isRegular, deviceInfo.email);
        TraceLog.e(TraceLog.getMethodName());
    }
    
	public void initUiUpdateTask() {
		uiUpdateTask = new AudioMeterUpdater(this);
		mainHandler = new Handler();        
	}

	public void startUiUpdates() {
		final int delay = 1000; //milliseconds
		// The first meter update runs 1000 ms after this call; whether it repeats is up to
		// AudioMeterUpdater.
		mainHandler.postDelayed(uiUpdateTask, delay);
	}
	
	public void stopUiUpdates() {
		// Removes any pending post of uiUpdateTask from mainHandler.
		mainHandler.removeCallbacks(uiUpdateTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The wake lock is reference counted, so each resume adds one hold that onStop has to
		// release.
		wakeLock.acquire();
		// Any recording still flagged is stopped, so the controls redrawn next show the idle
		// state.
		stopRecording();
		refreshControls();
	}
	
	@Override
	protected void onStop() {	
		TraceLog.s(TraceLog.getMethodName());
        stopRecording();

        // Releases one hold at a time, pausing 100 ms between releases, until none remain. Several
        // resumes without a stop leave several holds, and one release would not free the lock.
        while(wakeLock.isHeld() == true)
        {
            TraceLog.l(TraceLog.getMethodName(), "mWakeLock.isHeld() == true");
            wakeLock.release();

            try
            {
                Thread.sleep(100);
            } 
            
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        TraceLog.e(TraceLog.getMethodName());

        super.onStop();
	}    

	@Override
	public void onDestroy() {		
		// The receiver is unregistered first, before the camera and thread teardown below.
		unregisterReceiver(usbReceiver);
        
        stopRecording();
		refreshControls();
        // The camera wrapper is destroyed before stopVaultThread, which blocks this thread until
        // the monitor ends.
        cameraFi.destroy();
		stopVaultThread();
        super.onDestroy();
        
		if(recordingTimer != null){
			recordingTimer.cancel();
		}
	}
	
	public static void notifyUsbStatus(String status, int statusCode) {
		// Only positive status codes send the text to usbHandler and mark USB as connected; any
		// other code is only logged.
		if(statusCode > 0) {
			Message msg = new Message();
			msg.what = USB_MESSAGE_WHAT;
			msg.obj = status;
			usbHandler.sendMessage(msg);
			cameraFi.setUSBStatus(true);
		}

		TraceLog.l(TraceLog.getMethodName(), "what:%d, status:%s", USB_MESSAGE_WHAT, status);
	}
	
	public void openMenu() {
		TraceLog.s(TraceLog.getMethodName());
		// Buffers the wrapper fills with device info and supported sample rates, passed to
		// MenuActivity as int-array extras.
		int[] devinfo = new int[1021];
		int[] audioSamplerateList = new int[32];

		cameraFi.getUVCDevInfo(devinfo);
		cameraFi.getAudioSamplerateList(audioSamplerateList);

		// Any recording is stopped before the menu screen opens.
		stopRecording();

		Intent intent = new Intent(this, MenuActivity.class);
		intent.putExtra("devinfo", devinfo);
		intent.putExtra("audioSamplerateList", audioSamplerateList);
		startActivity(intent);
		
		analytics.sendScreenView(tracker, "MenuActivity");
	
		TraceLog.e(TraceLog.getMethodName());
	}
	
	public void startFlashThread() {
		TraceLog.s(TraceLog.getMethodName());
		// Each call starts a new thread and overwrites the reference to the previous one.
		flashThread =new TakePictureFlashThread(this);
		flashThread.start();
		TraceLog.e(TraceLog.getMethodName());
	}		
	
	public void startVaultThread() {
		TraceLog.s(TraceLog.getMethodName());

		// An existing thread is stopped first, so only one monitor runs at a time.
		if(vaultThread!=null) {	stopVaultThread();	}

		// Cleared after any stop, so the new thread does not start with the earlier stop request
		// still set.
		stopRequested = false;
		vaultThread = new VaultDeviceMonitorThread(this);
		vaultThread.start();

		TraceLog.e(TraceLog.getMethodName());
	}
	
	public void stopVaultThread() {
		TraceLog.s(TraceLog.getMethodName());
		stopRequested = true;
		// Polls every 100 ms until the thread exits, blocking the caller; from onDestroy that
		// caller is the UI thread.
		while(vaultThread.isAlive()) {
			try {
				TraceLog.l(TraceLog.getMethodName(), "wait valutThread end");
				Thread.sleep(100);
			}
			catch (Exception e)	{
				e.printStackTrace();
			}
		}
		vaultThread = null;
		TraceLog.e(TraceLog.getMethodName());
	}
	
	private void startRecording() {
		TraceLog.s(TraceLog.getMethodName());

		// The isRecording guard makes a second call a no-op instead of restarting the recorder.
		if(!isRecording) {
			int errorCode = cameraFi.startRecording();
			// Zero means the recorder started: rotation and scale are reset to identity and pushed
			// to the wrapper, then the time label and timer start.
			if(errorCode == 0) {
				isRecording = true;
				rotationDegrees = 0.0f;
				scaleX = 1.0f;
				scaleY = 1.0f;
				cameraFi.setRotation(rotationDegrees);
				cameraFi.setScale(scaleX, scaleY);
				
				if(CameraFi.getShowToastMessage()) {
						Toast.makeText(this, R.string.recording_started, Toast.LENGTH_SHORT)
							.show();
				}
				
				recordingTimeText.setVisibility(View.VISIBLE);
				startRecordingTimer();
			}
			else {
				String msg;
				// Code -52 gets its own settings message. Any other failure shows the fail text
				// plus describeError's name, for example -3 gives "error code :
				// CAMERAFI_ERR_MEMALOC" and -99 gives "CAMERAFI_ERR_UNKNOWN(-99)".
				if(errorCode == -52) {
					msg = getString(R.string.setting_of_the_recording);							
				}
				else {
					msg = String.format("%s\nerror code : %s",
							getString(R.string.fail_recording), describeError(errorCode));
				}
				// Show alert to user.
				new AlertDialog.Builder(this)
					.setMessage(msg)
					.setPositiveButton(android.R.string.ok, null)
					.show();					
			}
		}

		TraceLog.e(TraceLog.getMethodName());
	}
	
	/**
	 * Maps native error codes to names and falls back to an UNKNOWN label that carries the number.
	 */
	private String describeError(int errorCode) {
		TraceLog.s(TraceLog.getMethodName());
		String describe;
		switch(errorCode) {
			case -3:
				describe = "CAMERAFI_ERR_MEMALOC";
				break;
			
			case -4:
				describe = "CAMERAFI_ERR_NOTRUNNING";
				break;
			
			case -5:
				describe = "CAMERAFI_ERR_CALLBACK";
				break;
			
			case -51:
				describe = "CAMERAFI_ERR_ENCPROFILE";
				break;
			
			case -52:
				describe = "CAMERAFI_ERR_INITENCODER";
				break;
			
			case -55:
				describe = "CAMERAFI_ERR_NOEXISTINTRO";
				break;

			default:
				describe = String.format("CAMERAFI_ERR_UNKNOWN(%s)", String.valueOf(errorCode));
				break;			
		}

		TraceLog.e(TraceLog.getMethodName());
		return describe;
	}

	private void stopRecording() {
		TraceLog.s(TraceLog.getMethodName());
		TraceLog.l(TraceLog.getMethodName(), "mIsRecording : " + isRecording);
		
		// A no-op when not recording; the flag is cleared before the native stop is called.
		if(isRecording) {
			isRecording = false;
			
			cameraFi.stopRecording();
			
			if(CameraFi.getShowToastMessage()) {
					Toast.makeText(this, R.string.recording_stopped, Toast.LENGTH_SHORT)
						.show();
			}
			
			recordingTimeText.setVisibility(View.INVISIBLE);
			// Resets the label, so the next recording starts its display from zero.
			recordingTimeText.setText("00:00:00");
			recordingTimer.cancel();
		}
			TraceLog.e(TraceLog.getMethodName());			
		}

		private void refreshControls() {
			TraceLog.s(TraceLog.getMethodName());
			TraceLog.l(TraceLog.getMethodName(), "mCaptureMode : " + captureMode);
			TraceLog.l(TraceLog.getMethodName(), "mIsRecording : " + isRecording);
			
			// Picture mode shows the shot image and rotation button. Video mode shows the record
			// or recording image and hides the other controls while recording.
			if(captureMode == 0) { // capture mode?
				captureModeButton.setImageResource(R.drawable.c_mode_video);
				shotButton.setImageResource(R.drawable.c_shot);			
				rotationButton.setVisibility(View.VISIBLE);			
			} else {
				captureModeButton.setImageResource(R.drawable.c_mode_camera);
				if(!isRecording) {
					shotButton.setImageResource(R.drawable.c_record);
					captureModeButton.setVisibility(View.VISIBLE);
					rotationButton.setVisibility(View.VISIBLE);
					menuButton.setVisibility(View.VISIBLE);
					previewLayout.setVisibility(View.VISIBLE);
				} else {
					shotButton.setImageResource(R.drawable.c_recording);
					captureModeButton.setVisibility(View.INVISIBLE);
					rotationButton.setVisibility(View.INVISIBLE);
					menuButton.setVisibility(View.INVISIBLE);
					previewLayout.setVisibility(View.INVISIBLE);
					rotationLayout.setVisibility(View.INVISIBLE);
					rotationButton.setBackgroundResource(0);
				}
				// In video mode the rotation button and picker are hidden whether or not a
				// recording is running, and rotation and scale are reset to identity on every
				// refresh.
				rotationButton.setVisibility(View.INVISIBLE);
				rotationButton.setBackgroundResource(0);
				rotationLayout.setVisibility(View.INVISIBLE);
				rotationDegrees = 0.0f;
				scaleX = 1.0f;
				scaleY = 1.0f;
				cameraFi.setRotation(rotationDegrees);
				cameraFi.setScale(scaleX, scaleY);
			}				
			
			// The watermark shows only when the camera image view is not visible and the version
			// is not regular.
			if(cameraView.getVisibility() ==  View.VISIBLE) {
				watermarkView.setVisibility(View.INVISIBLE);
			} else {
				watermarkView.setVisibility( isRegular ? View.INVISIBLE : View.VISIBLE);
				}
			TraceLog.e(TraceLog.getMethodName());
		}

		/**
		 * A recording the native recorder ended with an error: the controls follow and the error
		 * text is shown.
		 */
		public void showRecordingError(String message) {
			// The controls are redrawn from the current state before the error alert appears.
			refreshControls();
			new AlertDialog.Builder(this)
				.setMessage(String.format("%s\n%s", getString(R.string.fail_recording), message))
				.setPositiveButton(android.R.string.ok, null)
				.show();
		}

		private void startRecordingTimer() {
			// The wall-clock start is given to RecordingTimer, which ticks every 1000 ms for at
			// most 216,000,000 ms.
			long start_recording = System.currentTimeMillis();
			recordingTimer = new RecordingTimer(
				this,
				216000000L,	// 60 hours
				1000L,	// interval
				start_recording
			).start();				
		}

		private void openMediaFileList() {
			TraceLog.s(TraceLog.getMethodName());
			
			// Passes the wrapper's save location, both save directories and the microSD directory
			// to the list screen as static settings before launching it.
			MediaFileListActivity.setSaveSettings(
				cameraFi.getSaveLocation(),
				cameraFi.getSaveDirectory(0),
				cameraFi.getSaveDirectory(1),
				false,
				cameraFi.getMicroSDCardDirectory()
			);
			
			// Launch MediaFileListActivity.
			startActivity(new Intent(this, MediaFileListActivity.class));

			analytics.sendScreenView(tracker, "MediaFileListActivity");

			TraceLog.e(TraceLog.getMethodName());
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Starts as true, so the volume keys are consumed when the function setting is 1 or 2,
			// even if nothing happens.
			boolean handled = true;

			TraceLog.s(TraceLog.getMethodName());

			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_DOWN:
				case KeyEvent.KEYCODE_VOLUME_UP:
					// Function 1 makes a volume key act as the shutter, function 2 swallows the
					// key, and any other value lets the system change the volume.
					switch (cameraFi.getVolumeKeyFunction()) {
						case 1:
							// While the shot button is disabled the key does nothing but is still
							// consumed.
							if (shotButton.isEnabled()) {						
								if (captureMode == 0) {
									// The flash thread starts only when takePicture reports
									// success.
									if (cameraFi.takePicture() == true) {
										startFlashThread();
									}
								} else {
									if (!isRecording) {
										startRecording();
									} else {
										stopRecording();
									}
									// Redraws the video controls after the toggle, so the record
									// button image and hidden controls match the new state.
									refreshControls();
								}
							}
							break;

						case 2:
							break;

						default:
							TraceLog.e(TraceLog.getMethodName());
							handled = super.onKeyDown(keyCode, event);
					}
					break;

				default:
					TraceLog.e(TraceLog.getMethodName());
					handled = super.onKeyDown(keyCode, event);
			}

			return handled;
		}

		public static void setExitPending(boolean pending) {
			exitPending = pending;
		}

		@Override
		public void onBackPressed() {
			TraceLog.s(TraceLog.getMethodName());

			// The first press shows a toast, schedules backPressedTask for 2000 ms and sets
			// exitPending. A press while exitPending is still true cancels the task, hides the
			// toast, releases the wake lock and exits.
			if (exitPending == false) {
				showExitToast();
				backPressedHandler.postDelayed(backPressedTask, 2000);
				exitPending = true;
			} else {
				backPressedHandler.removeCallbacks(backPressedTask);
				exitPending = false;
				cancelExitToast();
				// Drops one hold; onStop then releases any holds that remain.
				wakeLock.release();
				super.onBackPressed();
				TraceLog.e(TraceLog.getMethodName());
			}
		}
		
		public void showExitToast() {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_toast,null);
			// Uses the static currentActivity as the toast's context.
			toast = new Toast(this.currentActivity);
			toast.setView(layout);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}

		public void cancelExitToast(){
			// Cancels the toast created by the most recent showExitToast call.
			toast.cancel();
		}
		
		public void initBackPressedTask() {
			backPressedTask = new ClearFlagRunnable(this);
			backPressedHandler= new Handler();
		}

		/**
		 * These static values reach the camera only when something passes them to
		 * cameraFi.setRotation or setScale, as startRecording and refreshControls do.
		 */
		public static void setRotationDegrees(float aDegrees){
			rotationDegrees = aDegrees;
		}
		
		public static float getRotationDegrees(){
			return rotationDegrees;
		}
		
		public static void setScaleX(float aScale){
			scaleX = aScale;
		}
		
		public static float getScaleX(){
			return scaleX;
		}
		
		public static void setScaleY(float aScale){
			scaleY = aScale;
		}
		
		public static float getScaleY(){
			return scaleY;
		}
		
		public static void setCaptureMode(int aMode){
			// Only stores the mode; the buttons change when refreshControls runs next.
			captureMode = aMode;
		}
		
		public static int getCaptureMode(){
			return captureMode;
		}        
}
