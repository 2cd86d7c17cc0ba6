package unnamed;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradalia.camerafi.R;

/**
 * The app notice shown once the accounts permission is granted: what the account email is used
 * for. Its OK opens the system account chooser, whose answer comes back to the activity as
 * AppConstants.REQUEST_ACCOUNT_PICKER.
 */
public class AppNoticeDialog {
    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_notice_title)
                .setMessage(R.string.app_notice)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null, null, false, null, null, null, null),
                                AppConstants.REQUEST_ACCOUNT_PICKER);
                    }
                })
                .show();
    }
}
