package unnamed;

import android.net.Uri;
import android.view.View;

import com.dradalia.camerafi.AppInfoActivity;
import com.dradalia.camerafi.R;

/**
 * The app info pages' images: the start image goes on to the main screen, the others open their
 * pages.
 */
public class AppInfoClickListener implements View.OnClickListener {
	final AppInfoActivity activity;

	public AppInfoClickListener(AppInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewStart:
			AppInfoActivity.proceedToMain(activity);
			break;
		case R.id.imageViewAudioFi:
			AppInfoActivity.launchViewIntentFor(activity, Uri.parse("market://details?id=com.example.audiofi"));
			break;
		case R.id.imageViewGScope:
			AppInfoActivity.launchViewIntentFor(activity, Uri.parse("market://details?id=com.example.gscope"));
			break;
		case R.id.imageViewBuySdk:
			AppInfoActivity.launchViewIntentFor(activity, Uri.parse("http://www.vendor.example/sdk"));
			break;
		default:
			break;
		}
	}
}
