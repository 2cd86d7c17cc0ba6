/*
 * Routes clicks on the more-camera-settings screen to the activity's static dialog openers, chosen
 * by the clicked view's id: one row opens the volume-keys dialog and two rows open the prefix
 * dialog.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MoreCameraSettingsActivity;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TraceLog;

public class MoreCameraSettingsClickListener implements View.OnClickListener {
	
	final MoreCameraSettingsActivity activity;
	
	public MoreCameraSettingsClickListener(MoreCameraSettingsActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
		TraceLog.s(TraceLog.getMethodName());
		
		switch (v.getId()) {
		case R.id.linear_layout_volume_keys:
			MoreCameraSettingsActivity.openVolumeKeysDialog(activity);
			break;
		case R.id.linear_layout_save_image_prefix:
			// Prefix index 0 is passed for the image-prefix row and 1 for the video-prefix row.
			MoreCameraSettingsActivity.openPrefixDialog(activity, 0);
			break;
		case R.id.linear_layout_save_video_prefix:
			MoreCameraSettingsActivity.openPrefixDialog(activity, 1);
			break;
	    // Clicks from any other view are ignored apart from the trace entries.
	    default:
	    	break;
		}
        TraceLog.e(TraceLog.getMethodName());
    }

}
