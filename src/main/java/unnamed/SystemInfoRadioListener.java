/*
 * Stores the clicked radio button's label on the activity as selectedOptionText, which
 * SystemInfoShareClickListener later puts into the email subject.
 */
package unnamed;

import android.view.View;
import android.widget.RadioButton;

import com.dradalia.camerafi.SystemInformationActivity;

public class SystemInfoRadioListener implements View.OnClickListener {
	
	final SystemInformationActivity activity;
	
	public SystemInfoRadioListener(SystemInformationActivity activity) {
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
    	// The cast throws ClassCastException if this listener is attached to a view that is not a
    	// RadioButton.
    	RadioButton radioButton = (RadioButton)v;
    	activity.selectedOptionText = radioButton.getText().toString();
    	
    }
}
