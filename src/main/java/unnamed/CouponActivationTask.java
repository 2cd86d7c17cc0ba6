/*
 * Sends a coupon code and email for licence checking through SerialKeyAuthenticator and reacts to
 * the outcome. Success sets MainActivity.isRegular and closes the dialog. An error result code is
 * mapped to a message, and a failure reports that the internet is not available. With no dialog
 * nothing is shown, and an error then only clears isRegular. loadDeviceInfo separately copies the
 * stored licence fields and device identifiers into a DeviceInfo.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TraceLog;

public class CouponActivationTask extends SerialKeyAuthenticator {
	
	public CouponActivationTask(Context context, String coupon, String email,
			AlertDialog dialog, Boolean isCouponActive) {
		// The superclass call must come first in a Java constructor, so the coupon and email are
		// packed into a UserInfo by a static helper inside the call.
		super(context, licenseInfo(coupon, email), dialog, isCouponActive);
	}

	/**
	 * The coupon goes into label and the email into summary, the same fields loadDeviceInfo reads
	 * back as serialKey and email.
	 */
	private static UserInfo licenseInfo(String coupon, String email) {
		UserInfo info = new UserInfo();
		info.label = coupon;
		info.summary = email;
		return info;
	}

	/**
	 * Fills deviceInfo with the stored licence and the device's model, serial, id and SDK level.
	 */
	public static void loadDeviceInfo(Context context, DeviceInfo deviceInfo) {
		// A fresh UserInfo is filled from AuthPreferences, so this method needs no task instance
		// and reads what is stored, not what a task was given.
		UserInfo info = new UserInfo();
		AuthPreferences.loadInfo(context, info);
		deviceInfo.serialKey = info.label;
		deviceInfo.email = info.summary;
		deviceInfo.regular = info.selected;
		deviceInfo.expiryDate = info.detail;
		deviceInfo.model = Build.MODEL;
		deviceInfo.serial = Build.SERIAL;
		deviceInfo.id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceInfo.code = Build.VERSION.SDK_INT;
	}

	@Override
	protected void onSuccess(String enabledFunc) {
		TraceLog.s(TraceLog.getMethodName());
		
		// isRegular is static, so the licensed state is shared with MainActivity and every reader
		// of that field.
		MainActivity.isRegular = true;
		if (dialog != null) 
			dialog.dismiss();
		
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	protected void onError(String resultCode) {
		TraceLog.s(TraceLog.getMethodName());
		
		String str;
		if (dialog != null) {
			str = "";
			TraceLog.l(TraceLog.getMethodName(), "resultCode : %s", resultCode);
			// resultCode must not be null here, or equals throws. Code 12 and any unlisted code
			// leave str empty, so an OK dialog with no text appears. For example, "11" shows
			// coupon_code_already_use.
			if (resultCode.equals("10")) {
				str = context.getString(R.string.try_again_enter_coupon_email);
			}
			else if (resultCode.equals("11")) {
				str = context.getString(R.string.coupon_code_already_use);
			}
			else if (resultCode.equals("12")) {
				// no message text for this result code
			}
			else if (resultCode.equals("13")) {
				str = context.getString(R.string.license_has_expired);
			}
			showMessage(str);
		}																											
		else {
			MainActivity.isRegular = false;
		}
		
		TraceLog.e(TraceLog.getMethodName());
	}

	@Override
	protected void onFail() {
		TraceLog.s(TraceLog.getMethodName());
		
		// A failure never changes isRegular, and without a dialog it does nothing beyond tracing.
		if (dialog != null) 
			showMessage(context.getString(R.string.internet_not_available));
		
		TraceLog.e(TraceLog.getMethodName());
	}

	private void showMessage(String str) {
		TraceLog.s(TraceLog.getMethodName());
		// A new dialog is built on each call, and the OK button has a null listener, so it only
		// dismisses.
		new AlertDialog.Builder(context)
			.setMessage(str)
			.setPositiveButton(android.R.string.ok, null)
			.show();
		TraceLog.e(TraceLog.getMethodName());
	}

}
