/*
 * Click listener that dismisses the one dialog it was built with, tracing entry and exit of
 * onClick.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.dradalia.camerafi.MenuActivity;
import com.dradalia.camerafi.TraceLog;

public class CloseDialogClickListener implements  View.OnClickListener {
    final MenuActivity activity;
    private  final AlertDialog dialog;
    public CloseDialogClickListener(MenuActivity activity, AlertDialog dialog) {
        this.activity= activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        TraceLog.s(TraceLog.getMethodName());
        // Because the dialog is fixed at construction, each listener instance closes only that
        // dialog.
        dialog.dismiss();
        TraceLog.e(TraceLog.getMethodName());
    }
}
