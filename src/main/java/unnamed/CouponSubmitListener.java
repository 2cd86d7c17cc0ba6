/*
 * Handles the coupon dialog's submit button: it builds a serial key from the typed text, reads the
 * e-mail chosen in the spinner, and either asks the user to supply both or passes them with the
 * dialog to a new CouponActivationTask. A valid submission needs a formatted key of exactly 19
 * characters and a non-null spinner selection.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dradalia.camerafi.MenuActivity;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TraceLog;

public class CouponSubmitListener implements  View.OnClickListener {
    final MenuActivity activity;
    private  final EditText text;
    private  final Spinner spinner;
    private  final AlertDialog dialog;
    public CouponSubmitListener(MenuActivity activity, EditText text, Spinner spinner, AlertDialog dialog) {
        this.activity= activity;
        this.text = text;
        this.spinner = spinner;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        TraceLog.s(TraceLog.getMethodName());

        // The key is composed from two fixed values plus the raw text and then reformatted; the
        // length check below applies to the reformatted key.
        String serialkey = CouponActivationTask.composeSerialKey("004", "004", text.getText().toString());
        serialkey = CouponActivationTask.formatSerialKey(serialkey);
        String selectEmail = "";
        if (spinner.getSelectedItem() != null) {
            selectEmail = spinner.getSelectedItem().toString();
        }

        TraceLog.l(TraceLog.getMethodName(), "serialkey length : %d", serialkey.length());
        TraceLog.l(TraceLog.getMethodName(), "email : " + selectEmail);

        // Any other length, or no e-mail item selected, shows a message dialog on the current menu
        // activity and starts no activation.
        if(serialkey.length() != 19 || spinner.getSelectedItem() == null) {
            AlertDialog.Builder buil = new AlertDialog.Builder(MenuActivity.currentActivity);

            buil.setMessage(R.string.enter_coupon_email)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            TraceLog.l(TraceLog.getMethodName(), "Please enter your coupon and e-mail");
        } else {
            new CouponActivationTask(MenuActivity.currentActivity, serialkey, selectEmail, dialog,false);
        }
        TraceLog.e(TraceLog.getMethodName());
    }
}
