/*
 * Displays a device report built from the connected camera's information, and lets the user pick
 * one of three radio options and type a message for sending by email. The public fields hold the
 * report text, the chosen option's label, the body field and the subject, which the radio and send
 * listeners receive this activity to work with. The chosen option starts as the first radio's
 * text.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import unnamed.SystemInfoRadioListener;
import unnamed.SystemInfoShareClickListener;
import unnamed.DeviceUtils;
import unnamed.FeedbackHelper;

public class SystemInformationActivity extends Activity {
	/**
	 * Label of the chosen radio option; onCreate sets it to the first radio's text, and the radio
	 * listener receives this activity so it can change it.
	 */
	public String selectedOptionText;
	public String systemInformation;

	public EditText emailBodyInput;

	public String emailSubject;

	RadioButton firstRadio;
	RadioButton secondRadio;
	RadioButton thirdRadio;

	/**
	 * One listener instance is shared by all three radio buttons.
	 */
	View.OnClickListener radioClickListener = new SystemInfoRadioListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_information);

		TextView systemInformationTextView = (TextView) findViewById(R.id.textViewSystemInformation_);
		systemInformation = FeedbackHelper.buildDeviceReport(DeviceUtils.getConnectedCameraInfo(this));
		systemInformationTextView.setText(systemInformation);

		firstRadio = (RadioButton) findViewById(R.id.radio0);
		firstRadio.setOnClickListener(radioClickListener);
		secondRadio = (RadioButton) findViewById(R.id.radio1);
		secondRadio.setOnClickListener(radioClickListener);
		thirdRadio = (RadioButton) findViewById(R.id.radio2);
		thirdRadio.setOnClickListener(radioClickListener);

		emailBodyInput = (EditText) findViewById(R.id.editText1); 
		// The first radio's label is taken as the default choice before any click.
		selectedOptionText = firstRadio.getText().toString();

		Button emailButton = (Button) findViewById(R.id.buttonSendEmail);
		emailButton.setOnClickListener(new SystemInfoShareClickListener(this));
	}
}
