/*
 * Applies a spinner selection as the camera object's current device location, skipping the first
 * selection event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;

public class DeviceSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MenuActivity activity;
    public DeviceSpinnerListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The first event only sets videoSizeSpinnerReady; after that the spinner position is
        // passed on unchanged as the location index.
        if (!activity.videoSizeSpinnerReady) {
            activity.videoSizeSpinnerReady = true;
        } else {
            MainActivity.cameraFi.setCurDeviceLocation(position);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
