/*
 * Reads the audio input strength, scales it to a percentage of 90 for the progress bar, and posts
 * the activity's UI update task again 200 ms later.
 */
package unnamed;

import com.dradalia.camerafi.MainActivity;

public class AudioMeterUpdater implements Runnable {
    final MainActivity activity;
    public AudioMeterUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int inputStrength = MainActivity.cameraFi.getAudioInputStrength();
        // Integer math: a strength of 45 gives 4500 / 90 = 50.
        int inputPercent = inputStrength * 100 / 90;
        MainActivity.getAudioProgressBar(activity).setProgress(inputPercent);
        MainActivity.getMainHandler(activity).postDelayed(MainActivity.getUiUpdateTask(activity), 200L);
    }
}
