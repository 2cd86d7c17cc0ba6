/*
 * Click listener that opens the menu activity's input volume dialog, passing MainActivity's static
 * maxAudioLevel as read at click time.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;

public class MenuInputVolumeClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public MenuInputVolumeClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick (View v) {
        activity.showInputVolumeDialog(MainActivity.maxAudioLevel);
    }
}
