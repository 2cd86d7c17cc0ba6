/*
 * Applies a save-prefix dialog's result: on a button click, the EditText's current text becomes
 * the prefix at the stored index on the shared MainActivity.cameraFi object.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MoreCameraSettingsActivity;

public class SavePrefixDialogListener implements DialogInterface.OnClickListener {
	final MoreCameraSettingsActivity activity;
	private final EditText editText;
	private final int prefixIndex;
	
	public SavePrefixDialogListener(MoreCameraSettingsActivity activity, EditText editText, int prefixIndex) {
		this.activity = activity;
		this.editText = editText;
		this.prefixIndex = prefixIndex;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so any button given this listener stores the text,
		// and an empty field stores an empty prefix.
		MainActivity.cameraFi.setPrefix(prefixIndex, editText.getText().toString());
	}
	
}
