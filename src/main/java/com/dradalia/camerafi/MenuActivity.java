/*
 * Shows the menu screen for camera preview and audio input settings, and reads and writes all of
 * its values through the shared MainActivity.cameraFi object. onCreate first hands the intent's
 * int arrays to cameraFi. It then attaches a listener to each spinner and fills that spinner from
 * cameraFi's current lists and positions. The text views open dialogs or other activities. The
 * static open* helpers forward to private methods so that other classes can trigger them on a
 * given instance. Pressing Back saves the camera settings through cameraFi and closes the screen.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import unnamed.UsbDeviceSelectListener;
import unnamed.MenuFeedbackClickListener;
import unnamed.MenuMoreCameraSettingsClickListener;
import unnamed.FeedbackDialogListener;
import unnamed.SeekBarProgressListener;
import unnamed.DismissDialogListener;
import unnamed.CloseDialogClickListener;
import unnamed.CouponSubmitListener;
import unnamed.DeviceSpinnerListener;
import unnamed.ViewModeSpinnerListener;
import unnamed.AudioRecordingSpinnerListener;
import unnamed.AudioInputSpinnerListener;
import unnamed.MenuLicenseClickListener;
import unnamed.AboutClickListener;
import unnamed.MenuInputVolumeClickListener;
import unnamed.MenuSystemInformationClickListener;
import unnamed.UsbDeviceListAdapter;
import unnamed.CouponActivationTask;
import unnamed.DeviceInfo;
import unnamed.AccountEmails;

/**
 *  A activity which provides settings of preview and audio input
 */
public class MenuActivity extends Activity {

	/**
	 * Public ready flags that start false, one per spinner; other classes can read or change them
	 * directly.
	 */
	public boolean cameraSpinnerReady = false;
	public boolean videoSizeSpinnerReady = false;
	public boolean viewModeSpinnerReady = false;
	public boolean audioRecordingSpinnerReady = false;
	public boolean sampleRateSpinnerReady = false;

	//Itself
	public static Activity currentActivity = null;

	TextView inputVolumeControlText;

	Spinner videoSizeSpinner;
	ArrayAdapter videoSizeAdapter;

	Spinner viewModeSpinner;
	ArrayAdapter viewModeAdapter;

	Spinner audioRecordingSpinner;
	ArrayAdapter audioRecordingAdapter;

	Spinner sampleRateSpinner;
	ArrayAdapter sampleRateAdapter;

	Spinner cameraSpinner;
	/**
	 * Adapter over the USB monitor's device list, rebuilt on each setupCameraSpinner call.
	 */
	private UsbDeviceListAdapter cameraListAdapter;

	ArrayAdapter unusedAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		TraceLog.s(TraceLog.getMethodName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		// Set to the newest instance on each creation; cleared when that instance is destroyed.
		currentActivity = this;

		// 볼륨 컨트롤 텍스트뷰 컨트롤 객체 생성
		inputVolumeControlText = (TextView) findViewById(R.id.textViewInputVolumeControl);

		// These run before any spinner setup, so the intent data reaches cameraFi before the
		// spinners query its sizes, sample rates and positions.
		loadDeviceInfo();
		loadAudioInfo();
		
		//cameraSpinner
		cameraSpinner = (Spinner)findViewById(R.id.spinnerSelectCamera);
		// The listener is attached before the adapter and selection are set, so any selection
		// callback it receives comes from that setup as well as from the user.
		cameraSpinner.setOnItemSelectedListener(new UsbDeviceSelectListener(this)); // setup "spinnerSelectCamera" callback
		setupCameraSpinner(); //setup UI of "spinnerSelectCamera"
		
	
		//useless code
		setupUnused(); 
		
		// videoSizeSpinner
		videoSizeSpinner = (Spinner) findViewById(R.id.spinnerSelectVideoSize);
		videoSizeSpinner.setOnItemSelectedListener(new DeviceSpinnerListener(this)); // setup "spinnerSelectVideoSize" callback
		setupVideoSizeSpinner(); // setup UI of "spinnerSelectVideoSize"

		// viewModeSpinner
		viewModeSpinner = (Spinner) findViewById(R.id.spinnerViewMode);
		viewModeSpinner.setOnItemSelectedListener(new ViewModeSpinnerListener(this)); // setup "spinnerViewMode" callback
		setupViewModeSpinner(); // setup UI of "spinnerViewMode"

		// audioRecordingSpinner
		audioRecordingSpinner = (Spinner) findViewById(R.id.spinnerSelectAudioRecording);
		audioRecordingSpinner.setOnItemSelectedListener(new AudioRecordingSpinnerListener(this)); // setup "spinnerSelectAudioRecording" callback
		setupAudioRecordingSpinner(); // setup UI of "spinnerSelectAudioRecording"

		// sampleRateSpinner
		sampleRateSpinner = (Spinner) findViewById(R.id.spinnerSelectAudioSampleRate);
		sampleRateSpinner.setOnItemSelectedListener(new AudioInputSpinnerListener(this)); // setup "spinnerSelectAudioSampleRate" callback
		setupSampleRateSpinner(); // setup UI of "spinnerSelectAudioSampleRate"

		/* String 설정 텍스트뷰 컨트롤 객체 생성 */
		// 구매 옵션
		TextView purchase = (TextView) findViewById(R.id.textViewPurchase);
		//구매 버튼 눌렀을때
		purchase.setOnClickListener(new MenuLicenseClickListener(this));

		// "about" 버튼 누르기
		TextView about = (TextView) findViewById(R.id.textViewAbout);
		about.setOnClickListener(new AboutClickListener(this));

		//입력 볼륨 설정 다이얼로그 트리거
		inputVolumeControlText.setOnClickListener(new MenuInputVolumeClickListener(this));

		//시스템 정보  다이얼로그 트리거
		TextView systemInformation = (TextView) findViewById(R.id.textView_system_information);
		systemInformation.setOnClickListener(new MenuSystemInformationClickListener(this));
		//피드백 다이얼로그 트리거
		TextView feedback = (TextView) findViewById(R.id.textViewFeedback);
		feedback.setOnClickListener(new MenuFeedbackClickListener(this));
		//카메라 설정 로드
		TextView moreCameraSettings = (TextView) findViewById(R.id.textView_more_camera_settings);
		moreCameraSettings.setOnClickListener(new MenuMoreCameraSettingsClickListener(this));
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentActivity == this)
			currentActivity = null;
	}
	
	public void loadDeviceInfo() {
		// getIntArrayExtra returns null when the intent has no "devinfo" extra, and that null is
		// passed on unchanged to the parser.
		int[] devInfo = getIntent().getIntArrayExtra("devinfo");
		MainActivity.cameraFi.parseVaultDeviceInfo(devInfo);
	}
	
	public void loadAudioInfo() {
		//Parse info from intent
		int[] audioInfo = getIntent().getIntArrayExtra("audioSamplerateList");
		MainActivity.cameraFi.parseVaultAudioInfo(audioInfo);
	}

	public void setupCameraSpinner() {
		TraceLog.s(TraceLog.getMethodName());

		// The adapter is built with MainActivity.currentActivity as its context, not this
		// activity.
		this.cameraListAdapter = new UsbDeviceListAdapter(MainActivity.currentActivity, MainActivity.cameraFi.getUSBMonitor().getDeviceList());

		this.cameraSpinner.setAdapter(cameraListAdapter);
		TraceLog.l(TraceLog.getMethodName(), "MainActivity.cf.getCurCameraLocation() : %d", MainActivity.cameraFi.getCurCameraLocation());

		// The stored camera location is used directly as the row index, so it must lie within the
		// device list's size.
		this.cameraSpinner.setSelection(MainActivity.cameraFi.getCurCameraLocation());
		cameraListAdapter.notifyDataSetChanged();
		TraceLog.e(TraceLog.getMethodName());
	}

	public void setupUnused() {

	}
	
	public void setupVideoSizeSpinner() {
		String[] videoSize = MainActivity.cameraFi.getVideoSize();

		// With no size list, the spinner still gets one row holding the "camera not found" text,
		// so it is never empty; that row is index 0.
		if (videoSize == null) {
			Resources res = getResources();
			String text = res.getString(R.string.not_found_camera);

			videoSize = new String[1];
			videoSize[0] = text;
		}
		videoSizeAdapter = new ArrayAdapter(MenuActivity.this, android.R.layout.simple_spinner_dropdown_item, videoSize);
		videoSizeSpinner.setAdapter(videoSizeAdapter);

		// The current device location picks the row; with the placeholder list, only index 0
		// exists.
		videoSizeSpinner.setSelection(MainActivity.cameraFi.getCurDeviceLocation());

		videoSizeAdapter.notifyDataSetChanged();
	}

	public void setupViewModeSpinner() {
		Resources res = getResources();
		// The row order is the mapping for getViewMode: 0 means fit to window and 1 means fit to
		// video.
		String[] items = {
				res.getString(R.string.fit_to_window),
				res.getString(R.string.fit_to_video)
				};
		viewModeAdapter = new ArrayAdapter(MenuActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
		viewModeSpinner.setAdapter(viewModeAdapter);

		viewModeSpinner.setSelection(MainActivity.cameraFi.getViewMode());
		viewModeAdapter.notifyDataSetChanged();
	}

	public void setupAudioRecordingSpinner() {
		Resources res = getResources();
		String[] audioRecordingItem;
		
		audioRecordingItem = new String[2];
		audioRecordingItem[0] = res.getString(R.string.disable);
		audioRecordingItem[1] = res.getString(R.string.usb_audio);
		
		audioRecordingAdapter = new ArrayAdapter(MenuActivity.this, android.R.layout.simple_spinner_dropdown_item, audioRecordingItem);
		audioRecordingSpinner.setAdapter(audioRecordingAdapter);

		//Fixed variable
		int noAudio = 1;
		
		// Maps the stored value onto the two rows: 1 selects row 0 (disable), and any other value,
		// such as 0 or 2, selects row 1 (USB audio).
		audioRecordingSpinner.setSelection(MainActivity.cameraFi.getAudioRecording() != noAudio ? 1 : 0);
		audioRecordingAdapter.notifyDataSetChanged();
	}

	public void setupSampleRateSpinner() {
		String[] sampleRateList = MainActivity.cameraFi.getAudioSampleRate();

		// Same fallback as the video size spinner: one "mic not found" row when cameraFi has no
		// sample rates.
		if (sampleRateList == null) {
			Resources res = getResources();
			String text = res.getString(R.string.not_found_mic);

			sampleRateList = new String[1];
			sampleRateList[0] = text;
		}
		sampleRateAdapter = new ArrayAdapter(MenuActivity.this, android.R.layout.simple_spinner_dropdown_item, sampleRateList);
		sampleRateSpinner.setAdapter(sampleRateAdapter);

		sampleRateSpinner.setSelection(MainActivity.cameraFi.getCurAudioLocation());
		sampleRateAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//뒤로 버튼을 눌렀을때 함수
		TraceLog.s(TraceLog.getMethodName());
		TraceLog.l(TraceLog.getMethodName(), "keyCode:" + keyCode);

		// Acts only on the first Back press event, so a held key's auto-repeats do not save and
		// finish again; all other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			//카메라 설정 저장 후 종료
			MainActivity.cameraFi.updateCameraSettings();
			finish();
			// Returning true consumes the key, so the default Back handling does not also run.
			return true;
		}
		TraceLog.e(TraceLog.getMethodName());
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static entry point that opens the system information screen for the given menu instance.
	 */
	public static void openSystemInformation(MenuActivity menuActivity) {
		menuActivity.startSystemInformation();
	}

	private void startSystemInformation() {
		TraceLog.s(TraceLog.getMethodName());
		Intent intent = new Intent(this, SystemInformationActivity.class);
		this.startActivity(intent);
		TraceLog.e(TraceLog.getMethodName());
	}

	public static void openFeedbackDialog(MenuActivity menuActivity) {
		menuActivity.showFeedbackDialog();
	}

	private void showFeedbackDialog() {
		TraceLog.s(TraceLog.getMethodName());
		FeedbackDialogListener dialogListener = new FeedbackDialogListener(MenuActivity.this);

		// All three buttons share one listener instance, which tells them apart by the button
		// value the dialog passes to it.
		new AlertDialog.Builder(MenuActivity.this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.feedback)
				.setMessage(R.string.feedback_)
				.setNegativeButton(R.string.rate_us, dialogListener)
				.setNeutralButton(R.string.report_a_bug, dialogListener)
				.setPositiveButton(R.string.suggest_a_feature, dialogListener)
				.show();
		TraceLog.e(TraceLog.getMethodName());
	}
	
	public static void openMoreCameraSettings(MenuActivity menuActivity) {
		menuActivity.startMoreCameraSettings();
	}
	
	private void startMoreCameraSettings() {
		TraceLog.s(TraceLog.getMethodName());
		Intent intent = new Intent(this, MoreCameraSettingsActivity.class);
		this.startActivity(intent);
		TraceLog.e(TraceLog.getMethodName());
	}

	//Dialog for input volume setting
	public void showInputVolumeDialog(int maxAudioLevel) {
		// Wraps this activity in the Holo theme so that the volume dialog is styled with it.
		ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Holo);
		AlertDialog.Builder volumeDialog_Builder = new AlertDialog.Builder(cw);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_volume_seekbar, (ViewGroup) findViewById(R.id.layout_dialog));
		volumeDialog_Builder.setIcon(R.drawable.ic_action_volume_on);
		volumeDialog_Builder.setTitle(R.string.input_volume_seekbar_title);
		volumeDialog_Builder.setView(layout);

		SeekBar inputVolumeSeekBar = (SeekBar) layout.findViewById(R.id.seekBarAudioInputControl);
		// The seek bar starts at the level passed in by the caller.
		inputVolumeSeekBar.setProgress(maxAudioLevel);
		inputVolumeSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));
		///////////////////
		//seekbar button//
		/////////////////
		volumeDialog_Builder.setPositiveButton("OK", new DismissDialogListener(this));
		volumeDialog_Builder.create();

		//Show Volume Setting Dialog
		volumeDialog_Builder.show();
	}

	/**
	 * Stores the raw level in MainActivity and sends cameraFi 90 percent of it using integer
	 * division, e.g. 100 becomes 90 and 55 becomes 4950/100 = 49.
	 */
	public void applyInputVolume(int maxAudioLevel) {
		MainActivity.maxAudioLevel = maxAudioLevel;
		// Scale the level to 90 percent
		int mappedAudioLevel = maxAudioLevel * 90 / 100;
		MainActivity.cameraFi.setAudioVolume(mappedAudioLevel);
	}

	public static void openLicenseDialog(MenuActivity menuActivity) {
		menuActivity.showLicenseDialog();

	}

	private void showLicenseDialog() {
		TraceLog.s(TraceLog.getMethodName());
		DeviceInfo deviceInfo = new DeviceInfo();
		// loadDeviceInfo fills deviceInfo; its three fields must be non-null afterwards, since
		// equals is called on them.
		CouponActivationTask.loadDeviceInfo(this, deviceInfo);

		String couponCode = deviceInfo.serialKey;
		String email = deviceInfo.email;
		String expiryDate = deviceInfo.expiryDate;
		
		// A non-empty key is cut to its 11 characters at indexes 4 through 14, so it must be at
		// least 15 characters long or substring throws; an empty key stays empty.
		if (!couponCode.equals("")) {couponCode = couponCode.substring(4, 15);}
		// The sentinel date is shown as the localized "indefinitely" text instead.
		if (expiryDate.equals("0000-00-00")) {expiryDate = getString(R.string.indefinitely);}
		
		showSerialKeyDialog(couponCode, email, expiryDate); 

		TraceLog.e(TraceLog.getMethodName());
	}
	
	private void showSerialKeyDialog(String couponCode, String email, String expiryDate) {
		TraceLog.s(TraceLog.getMethodName());

		LinearLayout v = (LinearLayout) View.inflate(MenuActivity.this, R.layout.serial_key, null);

		// The dialog is shown first and its buttons are wired afterwards; the views live in the
		// inflated layout v, so they can still be found and changed.
		AlertDialog d = new AlertDialog.Builder(MenuActivity.this)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.coupon)
				.setView(v)
				.show();
		Button cancelButton = (Button)v.findViewById(R.id.buttonCancel);
		Button authenticateButton = (Button)v.findViewById(R.id.buttonAuthenticate);
		// Cancel gets the dialog so that it can close it.
		cancelButton.setOnClickListener(new CloseDialogClickListener(MenuActivity.this, d));

		LinearLayout linearLayoutLicenseInfomation = (LinearLayout) v.findViewById(R.id.linearLayoutLicenseInfomation);
		EditText editTextLicenseInfomation = (EditText) v.findViewById(R.id.editTextLicenseInfomation);
		EditText serialKeyText = (EditText) v.findViewById(R.id.editTextSerialkey);

		Spinner emailSpinner = (Spinner)v.findViewById(R.id.spinnerEmail);

		String[] emails = AccountEmails.getAccountEmailArray(MenuActivity.this);
		ArrayAdapter emailAdapter = new ArrayAdapter(MenuActivity.this, android.R.layout.simple_spinner_dropdown_item, emails);

		emailSpinner.setAdapter(emailAdapter);

		// The stored license details are shown only when their email is one of this device's
		// account emails; otherwise the whole block is removed from the layout.
		if(AccountEmails.isAccountEmail(this, email)) {
			editTextLicenseInfomation.setText(String.format("%s : %s\n%s : %s\n%s : %s", 
					getString(R.string.coupon_code), 
					couponCode, 
					getString(R.string.email), 
					email, 
					getString(R.string.expiry_date), 
					expiryDate));
		}
		else {
			linearLayoutLicenseInfomation.setVisibility(View.GONE);
		}

		emailAdapter.notifyDataSetChanged();

		// The submit listener receives the key field, the email spinner and the dialog, so it
		// reads the user's input when Authenticate is tapped rather than now.
		authenticateButton.setOnClickListener(new CouponSubmitListener(MenuActivity.this, serialKeyText, emailSpinner, d));
		
		TraceLog.e(TraceLog.getMethodName());
	}
}
