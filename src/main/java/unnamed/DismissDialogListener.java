/*
 * Dialog button listener that dismisses the dialog that called it, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.dradalia.camerafi.MenuActivity;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    final MenuActivity activity;
    public DismissDialogListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
