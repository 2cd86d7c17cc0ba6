/*
 * Runs the splash screen: it downloads a small tag-delimited config and stores it in the static
 * appConfig that later screens read. It then either asks the user about a newer version or waits
 * three seconds before handing off to FirstRunChecker. Download, parsing and that decision all
 * happen inside onCreate on the main thread. The flow continues through goToMain or goToAppInfo,
 * each of which finishes this activity before starting the next screen.
 */
package com.dradalia.camerafi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.FirstRunChecker;
import unnamed.IntroDialogClickListener;
import unnamed.AppSettings;
import unnamed.UpdateDialogPositiveListener;

public class IntroActivity extends Activity {
	public static AppSettings appConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
        // Lets the remote config request run on the main thread
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        
        appConfig = loadUpdateConfig();
        if (appConfig.isNotifyUpdate()) {
        	String currentVersion = getCurrentVersionName();
        	String remoteVersion = appConfig.getVersion();
        	
        	// The dialog appears only when both version strings are non-empty and compareVersion
        	// against the installed name returns a positive value. An empty installed name (failed
        	// lookup) or an empty remote value (no config) goes straight to the timed transition.
        	if (!currentVersion.equals("") && !remoteVersion.equals("") && (appConfig.compareVersion(currentVersion) > 0)) {
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.software_update)
					.setMessage(R.string.new_version_available)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(android.R.string.yes, new UpdateDialogPositiveListener(this));
				// A forced update offers only the Yes button, and setCancelable(false) stops back
				// presses or outside taps from dismissing the dialog, so the user must pick a
				// button.
				if (!appConfig.isForceUpdate()) {
					alertBuilder.setNegativeButton(android.R.string.no, new IntroDialogClickListener(this));
				}
				alertBuilder.setCancelable(false);
				alertBuilder.show();			
        	} else {
        		scheduleTransition();
        	}
        } else {
    		scheduleTransition();
        }
	}
	
	public void goToMain() {
		// finish() only marks the activity for closing, so the startActivity calls that follow
		// still run from this context.
		IntroActivity.this.finish();
		
		Intent launchMain = new Intent(this, MainActivity.class);
		startActivity(launchMain);
        if (appConfig.isNotifyEvent() && !appConfig.isEventHidden(this)) {
        	Intent launchEvent = new Intent(this, EventActivity.class);
        	startActivity(launchEvent);
        }
	}
	
	public void goToAppInfo() {
		IntroActivity.this.finish();

		Intent launchAppInfo = new Intent(this, AppInfoActivity.class);
		startActivity(launchAppInfo);		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);			
		}
	}
	
	public static void runScheduledTransition(final IntroActivity activity) {
		activity.scheduleTransition();
	}
	
	private void scheduleTransition() {
        // The Handler binds to the looper of the calling thread, here the main thread, and runs
        // FirstRunChecker with this activity after 3000 ms.
        new Handler().postDelayed(new FirstRunChecker(this), 3000);
	}
	
	private String getCurrentVersionName() {
		String versionName = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (Exception e) {}
		return versionName;
	}
	
	private String fetchRemoteConfig() {
		StringBuilder networkDataBuilder = new StringBuilder();

		try {
			URL url = new URL("http://www.vendor.example/update/app/app_config");
			HttpURLConnection uc = (HttpURLConnection) url.openConnection();
			if (uc != null) {
				uc.setConnectTimeout(3000);
				uc.setReadTimeout(3000);
				uc.setUseCaches(false);
				// Any non-200 response leaves the builder empty, which loadUpdateConfig treats as
				// no config; an exception mid-read is swallowed and whatever lines were read are
				// returned.
				if (uc.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader bufReader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
					for (;;) {
						String line = bufReader.readLine();
						if (line == null) {
							break;
						}
						networkDataBuilder.append(line + '\n');
					}
					bufReader.close();
				}
				uc.disconnect();
			}
		}
		catch (Exception e) {
			
		}

		return networkDataBuilder.toString();
	}
	
	// Returns the text between <name> and </name> for the given config entry
	private String extractConfigValue(String remoteData, int configIndex) {
		String configValue = "";
		// Parsing starts only once the closing notify_event tag is present; otherwise every entry
		// comes back as an empty string.
		if (remoteData.contains("</notify_event>")) {
			final String[] configNameStrings = {
				"new_version",
				"notify_update",
				"force_update",
				"event_id",
				"notify_event"
			};
			final String startName = String.format("<%s>", configNameStrings[configIndex]);
			final String endName = String.format("</%s>", configNameStrings[configIndex]);
			// For configIndex 1 and data containing <notify_update>true</notify_update>, startName
			// is 15 characters, so startIndex points just past it and the substring is true.
			final int startIndex = remoteData.indexOf(startName) + startName.length();
			final int endIndex = remoteData.indexOf(endName);
			configValue = remoteData.substring(startIndex, endIndex);
		}
		return configValue;
	}
	
	private AppSettings loadUpdateConfig() {
		AppSettings config = new AppSettings();
		String remoteData = fetchRemoteConfig();
		if (!remoteData.equals("")) {
			String newVersion = extractConfigValue(remoteData, 0);
			String updateOn = extractConfigValue(remoteData, 1);
			String forcedUpdate = extractConfigValue(remoteData, 2);
			String eventId = extractConfigValue(remoteData, 3);
			String eventOn = extractConfigValue(remoteData, 4);
			
			config.setVersion(newVersion);
			// Flags are exact, case-sensitive matches against true with no trimming, so a value
			// padded with spaces reads as false. Only the event id is trimmed, and a non-numeric
			// id leaves the AppSettings default.
			config.setNotifyUpdate(updateOn.equals("true"));
			config.setForceUpdate(forcedUpdate.equals("true"));
			try {
				config.setEventId(Integer.parseInt(eventId.trim()));
			} catch (NumberFormatException e) {}
			config.setNotifyEvent(eventOn.equals("true"));
		}
		return config;
	}
}
