/*
 * Builds and shows an About dialog on click, combining the app version with the library and jar
 * versions that the shared camera object on MainActivity reports. The dialog has only an OK
 * button, and its null listener lets the dialog close itself.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.MenuActivity;
import com.dradalia.camerafi.R;

public class AboutClickListener implements View.OnClickListener {
    final MenuActivity activity;
    public AboutClickListener(MenuActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Both versions are read again on every click, so the dialog shows what the camera object
        // reports at that moment.
        String libraryVersion = MainActivity.cameraFi.getLibraryVersion();
        String jarVersion = MainActivity.cameraFi.getJarVersion();
        // The six %s are filled in order: apk version, library version, jar version in
        // parentheses, the notice, then the two contact lines.
        String about = String.format("apk version : %s\n" +
                        "lib version : %s(%s)\n\n" +
                        "%s\n\n" +
                        "%s\n%s"
                , CameraFi.getVersionName(), libraryVersion, jarVersion,
                "This software is based in part on the work of the Independent JPEG Group.",
                "Homepage : www.camera-app.example",
                "Contact US : help@camera-app.example");
        // The menu activity is both the dialog's context and the source of the title string;
        // show() creates and displays the dialog in one call.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.about))
                .setMessage(about)
                .setIcon(R.drawable.ic_launcher)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
