/*
 * Click listener that opens the feedback dialog for the menu activity it was built with, through
 * MenuActivity's static helper.
 */
package unnamed;

import android.view.View;

import com.dradalia.camerafi.MenuActivity;

public class MenuFeedbackClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public MenuFeedbackClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick (View v) {
        MenuActivity.openFeedbackDialog(activity);
    }
}
