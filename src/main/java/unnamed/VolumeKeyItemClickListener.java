/*
 * Applies a choice from the volume-keys list: the clicked position becomes the volume key function
 * on MainActivity.cameraFi, and then the list's dialog is closed.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MoreCameraSettingsActivity;
import com.dradalia.camerafi.TraceLog;

public class VolumeKeyItemClickListener implements AdapterView.OnItemClickListener {
	final MoreCameraSettingsActivity activity;
	private final AlertDialog dialog;
	
	public VolumeKeyItemClickListener(MoreCameraSettingsActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TraceLog.l(TraceLog.getMethodName(), "position : %d", position);
		
		// The raw list position is stored as it is, so the order of the list decides the value:
		// the first row stores 0.
		MainActivity.cameraFi.setVolumeKeyFunction(position);
		
		// The dialog must not be null, or the click throws after the setting has already been
		// stored.
		dialog.dismiss();
	}

}
