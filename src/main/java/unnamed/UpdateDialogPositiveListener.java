package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dradalia.camerafi.IntroActivity;

/**
 * "Yes" on the update prompt: opens the app's store page and closes the intro.
 */
public class UpdateDialogPositiveListener implements DialogInterface.OnClickListener {
	final IntroActivity activity;

	public UpdateDialogPositiveListener(IntroActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface prompt, int whichButton) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.example.app"));
		activity.startActivity(intent);
		activity.finish();
	}
}
