/*
 * Click handler for the main camera screen, dispatching on the clicked view's id. It covers camera
 * reselection, the menu, switching between photo and video modes, shooting or toggling recording,
 * the media list, log viewing and reset, and a rotation panel whose buttons change MainActivity's
 * static rotation and scale values and pass them to the shared camera object. Ids without a case
 * do nothing.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.R;
import com.dradalia.camerafi.TextLog;

public class MainClickListener implements View.OnClickListener {
    final MainActivity activity;
    public MainClickListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewSelectCamera:
                // Any open UVC camera is destroyed and its reference cleared before the device
                // location is reset to -1 and the camera restarted.
                if(MainActivity.cameraFi.getUVCCamera() != null) {
                    MainActivity.cameraFi.getUVCCamera().destroy();
                    MainActivity.cameraFi.setUVCCamera_null();
                }
                MainActivity.cameraFi.setCurDeviceLocation(-1);
                CameraRestarter.restart(activity);
                break;
            case R.id.imageViewMenu:
                activity.openMenu();
                break;
            case R.id.imageViewCaptureMode:
                // The mode flips between 0 and 1, and the shot button below treats 0 as still
                // pictures. Controls are refreshed so they show the new mode.
                MainActivity.setCaptureMode((MainActivity.getCaptureMode() == 0) ? 1 : 0);
                MainActivity.refreshControls(activity);
                break;
            case R.id.imageViewShot:
                if (MainActivity.getCaptureMode() == 0) {
                    // The flash thread starts only when takePicture reports success.
                    if (MainActivity.cameraFi.takePicture()) {
                        activity.startFlashThread();
                    }
                    activity.analytics.sendCameraEvent(activity.tracker, MainActivity.cameraFi, "Button", "takePicture");

                } else {
                    // In video mode the same button starts or stops recording, depending on the
                    // current state, and then refreshes the controls to match.
                    if (!MainActivity.isRecording(activity)) {
                        MainActivity.startRecording(activity);
                    } else {
                        MainActivity.stopRecording(activity);
                    }
                    MainActivity.refreshControls(activity);
                    activity.analytics.sendCameraEvent(activity.tracker, MainActivity.cameraFi, "Button", "startRecording");
                }
                break;
            case R.id.imageViewPreView:
                MainActivity.openMediaFileList(activity);
                break;
            case R.id.buttonViewLog:
                TextLog.ViewLog();
                break;
            case R.id.buttonResetLog:
                TextLog.reset();
                DeviceInfo devInfo = new DeviceInfo();
                CouponActivationTask.loadDeviceInfo(MainActivity.currentActivity, devInfo);

                // AlertDialog.Builder without Title to check Log
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.currentActivity);
                // The message joins model, serial and id with slashes, then appends the device
                // code and the regular flag with no separator between them.
                String strMessage = String.format("%s/%s/%s/" + devInfo.code + MainActivity.isRegular, devInfo.model, devInfo.serial, devInfo.id);
                builder.setMessage(strMessage)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();

                break;

            case R.id.imageViewRotation:
                // Toggles the rotation panel; the button's background marks the panel as open and
                // is cleared with resource 0 when the panel closes.
                if (MainActivity.getRotationLayout(activity).getVisibility() == View.VISIBLE) {
                    MainActivity.getRotationLayout(activity).setVisibility(View.INVISIBLE);
                    MainActivity.getRotationButton(activity).setBackgroundResource(0);
                } else {
                    MainActivity.getRotationLayout(activity).setVisibility(View.VISIBLE);
                    MainActivity.getRotationButton(activity).setBackgroundResource(R.drawable.ratation_background1);
                }
                break;

            case R.id.imageViewRotation1:
                // Degrees are reduced with % 360 after each step and then sent to the camera
                // object; from 270, adding 90 gives 360 % 360 = 0.
                MainActivity.setRotationDegrees(MainActivity.getRotationDegrees() + 90);
                MainActivity.setRotationDegrees(MainActivity.getRotationDegrees() % 360);
                MainActivity.cameraFi.setRotation(MainActivity.getRotationDegrees());
                break;

            case R.id.imageViewRotation2:
                // Java's remainder keeps the sign, so turning this way from 0 gives -90, -180,
                // -270 and then 0 again.
                MainActivity.setRotationDegrees(MainActivity.getRotationDegrees() - 90);
                MainActivity.setRotationDegrees(MainActivity.getRotationDegrees() % 360);
                MainActivity.cameraFi.setRotation(MainActivity.getRotationDegrees());
                break;

            case R.id.imageViewRotation3:
                // Half turn: 90 becomes 270, and -90 becomes 90.
                MainActivity.setRotationDegrees(MainActivity.getRotationDegrees() + 180);
                MainActivity.setRotationDegrees(MainActivity.getRotationDegrees() % 360);
                MainActivity.cameraFi.setRotation(MainActivity.getRotationDegrees());
                break;

            case R.id.imageViewRotation4:
                // Math.abs lets -90 and -180 take the same branch as 90 and 180. Each flip toggles
                // one scale between 1 and -1, and both scales are then sent together.
                if ((Math.abs(MainActivity.getRotationDegrees()) % 180) == 0) { // rotate 0 or 180, flip vertically
                    MainActivity.setScaleY((MainActivity.getScaleY() == 1)?-1:1);
                    MainActivity.cameraFi.setScale(MainActivity.getScaleX(), MainActivity.getScaleY());
                } else { // rotate 90 or 270, flip horizontally
                    MainActivity.setScaleX((MainActivity.getScaleX() == 1)?-1:1);
                    MainActivity.cameraFi.setScale(MainActivity.getScaleX(), MainActivity.getScaleY());
                }
                break;

            case R.id.imageViewRotation5:
                // Same test as the previous button with the axes swapped, so at 0 or 180 degrees
                // this one toggles X while the other toggles Y.
                if ((Math.abs(MainActivity.getRotationDegrees()) % 180) == 0) { // rotate 0 or 180, flip horizontally
                    MainActivity.setScaleX((MainActivity.getScaleX() == 1)?-1:1);
                    MainActivity.cameraFi.setScale(MainActivity.getScaleX(), MainActivity.getScaleY());
                } else { // rotate 90 or 270, flip vertically
                    MainActivity.setScaleY((MainActivity.getScaleY() == 1)?-1:1);
                    MainActivity.cameraFi.setScale(MainActivity.getScaleX(), MainActivity.getScaleY());
                }
                break;
        }
    }
}
