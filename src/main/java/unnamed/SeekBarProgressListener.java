/*
 * Passes every seek bar progress change to the menu activity's applyInputVolume, whether the user
 * or code made it, because fromUser is never checked; both touch callbacks do nothing.
 */
package unnamed;

import android.widget.SeekBar;

import com.dradalia.camerafi.MenuActivity;

public class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
    final MenuActivity activity;
    public SeekBarProgressListener(MenuActivity activity) {
        this.activity= activity;
    }
    @Override
    public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
        activity.applyInputVolume(progress);
    }
    @Override
    public void onStartTrackingTouch (SeekBar seekBar) {
    }
    @Override
    public void onStopTrackingTouch (SeekBar seekBar) {

    }
}
