/*
 * Emails the screen's collected systemInformation followed by the user's typed note, with a
 * subject built from the app name, version and chosen option.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.SystemInformationActivity;

public class SystemInfoShareClickListener implements View.OnClickListener {

	final SystemInformationActivity activity;

	public SystemInfoShareClickListener(SystemInformationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// For example, the name App, version 1.0 and option Bug give [SystemInformation][App
		// v1.0][Bug]. If no option was chosen yet, the subject ends in [null].
		activity.emailSubject = String.format("[SystemInformation][%s v%s][%s]", 
				activity.getResources().getString(R.string.app_name),
				CameraFi.getVersionName(),
				activity.selectedOptionText);

		String emailBody = String.format("\n%s", activity.emailBodyInput.getText().toString());

		FeedbackHelper.sendEmail(activity, activity.emailSubject, activity.systemInformation+emailBody);

	}
}
