/*
 * Handles the feedback dialog's buttons. Neutral and positive both compose an e-mail through
 * FeedbackHelper; neutral is the bug report and positive the feature suggestion, which differ in
 * the subject label and in the body. Negative opens the app's store listing through a market: URI,
 * and any other button value does nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.MenuActivity;
import com.dradalia.camerafi.R;

public class FeedbackDialogListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    public FeedbackDialogListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch(which) {
            case AlertDialog.BUTTON_POSITIVE:
            case AlertDialog.BUTTON_NEUTRAL:
                // Subject is "[<bug or feature label>][<app name> v<version>]".
                String subject = String.format("[%s][%s v%s]",
                        (which == AlertDialog.BUTTON_NEUTRAL) ? activity.getResources().getString(R.string.report_a_bug) : activity.getResources().getString(R.string.suggest_a_feature),
                        activity.getResources().getString(R.string.app_name),
                        CameraFi.getVersionName());
                // Only bug reports gather a device report from the connected camera info; feature
                // suggestions pass an empty string.
                String systemInfo = (which == AlertDialog.BUTTON_NEUTRAL) ? FeedbackHelper.buildDeviceReport(DeviceUtils.getConnectedCameraInfo(activity)) : "";
                FeedbackHelper.sendEmail(activity, subject, systemInfo);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.example.app"));
                activity.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
