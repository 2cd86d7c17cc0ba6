/*
 * Applies a spinner selection as the camera object's view mode, skipping the first event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;

public class ViewModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MenuActivity activity;
    public ViewModeSpinnerListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The first event only sets viewModeSpinnerReady; after that the spinner position itself
        // is passed on as the mode value.
        if (!activity.viewModeSpinnerReady) {
            activity.viewModeSpinnerReady = true;
        } else {
            MainActivity.cameraFi.setViewMode(position);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
