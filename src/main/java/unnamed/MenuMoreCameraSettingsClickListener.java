/*
 * Click listener that opens the additional camera settings for the menu activity it was built
 * with, through MenuActivity's static helper.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MenuActivity;

public class MenuMoreCameraSettingsClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public MenuMoreCameraSettingsClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick (View v) {
        MenuActivity.openMoreCameraSettings(activity);
    }
}
