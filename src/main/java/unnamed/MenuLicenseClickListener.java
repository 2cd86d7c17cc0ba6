/*
 * Click listener that opens the license dialog for the menu activity it was built with, through
 * MenuActivity's static helper.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MenuActivity;

public class MenuLicenseClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public MenuLicenseClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick (View v) {
        MenuActivity.openLicenseDialog(activity);
    }
}
