/*
 * Shows dialogs for the outcome of a serial-key info lookup inherited from SerialKeyInfoFetcher.
 * On success it lists the features the key enables and offers a buy button that starts activation.
 * On failure it shows the enter_coupon_email message with an OK button. On error it only writes
 * trace entries.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TraceLog;

public class CouponDialog extends SerialKeyInfoFetcher {
    public CouponDialog(Context context, UserInfo info) {
        super(context, info);
    }

    @Override
    protected void onSuccess(String enabledFunc) {
        TraceLog.s(TraceLog.getMethodName());
        TraceLog.l(TraceLog.getMethodName(), "enabledFunc:%s", enabledFunc);

        String functionName = "";
        // enabledFunc is read as flags by position: the first character is the watermark, the
        // second the microscope. It must have at least two characters or substring throws. "11"
        // lists both names on separate lines; "00" shows the header with an empty list.
        if (enabledFunc.substring(0, 1).equals("1")) {
            functionName += context.getString(R.string.plugin_watermark);
        }

        if (enabledFunc.substring(1, 2).equals("1")) {
            if (! functionName.equals("")) {
                functionName += "\n";
            }

            functionName += context.getString(R.string.plugin_microscope);
        }

        String message = String.format("%s:\n%s",
                context.getString(R.string.item_information),
                functionName);

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.buy_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts a CouponActivationTask with the user's label and summary;
                        // building it is all that happens here.
                        new CouponActivationTask(context, info.label, info.summary, null, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setCancelable(false)
                .show();

        TraceLog.e(TraceLog.getMethodName());
    }

    @Override
    protected void onFail() {
        TraceLog.s(TraceLog.getMethodName());

        new AlertDialog.Builder(context)
                .setMessage(R.string.enter_coupon_email)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();

        TraceLog.e(TraceLog.getMethodName());
    }

    @Override
    protected void onError() {
        TraceLog.s(TraceLog.getMethodName());

        TraceLog.e(TraceLog.getMethodName());
    }
}
