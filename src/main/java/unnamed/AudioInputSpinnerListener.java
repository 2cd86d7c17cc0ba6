/*
 * Passes audio input choices from a spinner to the shared camera object, skipping the first
 * selection event.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;

public class AudioInputSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MenuActivity activity;
    public AudioInputSpinnerListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A spinner reports its initial selection once it is set up, so the first callback only
        // sets this flag and later ones pass the position on as the audio location.
        if (!activity.sampleRateSpinnerReady) {
            activity.sampleRateSpinnerReady = true;
        } else {
            MainActivity.cameraFi.setCurAudioLocation(position);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
