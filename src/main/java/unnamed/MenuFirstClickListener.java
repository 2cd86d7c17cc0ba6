package unnamed;

import android.view.View;

import com.dradalia.camerafi.MenuActivity;

/**
 * Opens the feedback dialog; the clicked view is not used.
 */
public class MenuFirstClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public MenuFirstClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick (View v) {
        MenuActivity.openFeedbackDialog(activity);
    }
}
