/*
 * Countdown timer used for its ticks. Each tick shows the time elapsed since the given start time
 * as hh:mm:ss and sets the audio bar to the unscaled input strength. onFinish is empty, so updates
 * stop when the countdown ends.
 */
package unnamed;

import android.os.CountDownTimer;

import com.dradalia.camerafi.MainActivity;

public class RecordingTimer extends CountDownTimer {
    final MainActivity activity;
    private  final  long startTime;

    public RecordingTimer(MainActivity activity, long millisInFuture, long countDownInterval, long startTime) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.startTime = startTime;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onTick(long millisUntilFinished) {
        long millis = System.currentTimeMillis() - startTime;
        // Example: 3725000 ms gives 3725 s, 62 min and 1 h, then 5 s and 2 min, shown as 01:02:05.
        int seconds = (int) (millis / 1000);
        int minutes = seconds / 60;
        int hours = minutes / 60;
        seconds = seconds % 60;
        minutes = minutes % 60;
        MainActivity.getRecordingTimeText(activity).setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
        int inputStrength = MainActivity.cameraFi.getAudioInputStrength();
        MainActivity.getAudioProgressBar(activity).setProgress(inputStrength);
    }
}
