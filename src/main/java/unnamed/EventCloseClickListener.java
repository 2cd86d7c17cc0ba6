/*
 * Close-button handler for the event screen: if the do-not-show-again box is ticked it asks the
 * app config to hide the event, then finishes the activity.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.dradalia.camerafi.EventActivity;
import com.dradalia.camerafi.IntroActivity;
import com.dradalia.camerafi.R;

public class EventCloseClickListener implements View.OnClickListener {
	
	final EventActivity activity;
	
    public EventCloseClickListener(EventActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View v) {

        CheckBox doNotShowAgain = (CheckBox) activity .findViewById(R.id.checkBoxAgain);
        // The box is read at click time; finish runs whether it is ticked or not.
        if (doNotShowAgain.isChecked()) {
        	IntroActivity.appConfig.hideEvent(activity);
        }
        activity.finish();

    }
}
