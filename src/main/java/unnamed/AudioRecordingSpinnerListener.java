/*
 * Applies the audio recording choice from a spinner to the shared camera object as one of two
 * native recording modes. As with the other spinner listeners, the first selection event only sets
 * the menu activity's audioRecordingSpinnerReady flag.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;
import com.dradalia.camerafinative.NativeSetting;

public class AudioRecordingSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MenuActivity activity;
    public AudioRecordingSpinnerListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // A choice is applied only once this flag is already true.
        if (!activity.audioRecordingSpinnerReady) {
            activity.audioRecordingSpinnerReady = true;
        } else {
            // Position 0 records video only, any other position video with audio.
            MainActivity.cameraFi.setAudioRecording((position == 0) ? NativeSetting.REC_MODE_VIDEO : NativeSetting.REC_MODE_VIDEOAUDIO);
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
