package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MoreCameraSettingsActivity;

public class SaveLocationItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	final MoreCameraSettingsActivity activity;
	
	public SaveLocationItemSelectedListener(MoreCameraSettingsActivity activity) {
		this.activity = activity;
	}

	/**
	 * The activity's saveLocationSpinnerReady flag serves as a first-event guard. This class never
	 * clears it, so every later selection of another location is applied; the refresh selects the
	 * stored location again, which must not refresh once more.
	 */
	@Override
	public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
		// The first selection event only sets the flag; later ones change the save location
		if (!activity.saveLocationSpinnerReady) {
			activity.saveLocationSpinnerReady = true; 
		}
		else if (position != MainActivity.cameraFi.getSaveLocation()) {
			// The spinner position is passed on unchanged, so the item order decides the value
			// stored.
			MainActivity.cameraFi.setSaveLocation(position);
			MoreCameraSettingsActivity.refreshSaveLocation(activity);
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView adapterView) {
	}
	
}
