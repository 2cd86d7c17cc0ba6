/*
 * Click listener that opens the system information view for the menu activity it was built with,
 * through MenuActivity's static helper.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MenuActivity;

public class MenuSystemInformationClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public MenuSystemInformationClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick (View v) {
        MenuActivity.openSystemInformation(activity);
    }
}
