package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.dradalia.camerafi.R;

/**
 * The app notice shown once the accounts permission is granted: what the account email is used for.
 */
public class AppNoticeDialog {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_notice_title)
                .setMessage(R.string.app_notice)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
