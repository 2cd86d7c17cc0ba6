/*
 * Reacts to camera callbacks. onOpened binds the config registry to the activity and, guarded by a
 * preference flag, applies the registry's rotation for the connected camera. onData runs only once
 * streaming has started, turning the raw descriptors into CameraEffects state and then redrawing
 * the effect seek bars.
 */
package unnamed;

import com.dradalia.camerafi.Logger;
import com.dradalia.camerafi.MainActivity;

public class PreviewListener implements FrameListener {

    MainActivity activity;

    public PreviewListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override public void onData(boolean started, final byte[] data) {
        Logger.s("PreviewSuccessListener_:" + Logger.getMethodName());

        Logger.l("PreviewSuccessListener_:" + Logger.getMethodName(), "started:" + started);
        Logger.l("PreviewSuccessListener_:" + Logger.getMethodName(), "rawDescriptors:" + data);

        Logger.l("PreviewSuccessListener_:" + Logger.getMethodName(), "rawDescriptors.length:%d", data == null ? 0 : data.length);

        // The order is required: loadEffectValues queries the device with the wIndex that
        // parseWIndex has just set, and the seek bars read the values loaded here.
        if (started) {
            CameraEffects.parseWIndex(data);
            CameraEffects.loadEffectValues(false);
            activity.refreshEffectSeekBars();
        }

        Logger.e("PreviewSuccessListener_:" + Logger.getMethodName());
    }


    @Override
    public void onOpened() {
        Logger.s("PreviewSuccessListener_:" + Logger.getMethodName());

        if(CameraConfigRegistry.getContext() == null) {
            CameraConfigRegistry.setContext(activity);
        }

        // The flag is set to 1 before the lookup, so the rotation is applied only on an open that
        // finds it at 0.
        if (CameraConfigRegistry.getPrefInt("first_apply_base_device_location", 0) == 0) {
            CameraConfigRegistry.putPrefInt("first_apply_base_device_location", 1);
            final StringHolder cameraInfo = MainActivity.cameraFi.getCameraInfo();

            Logger.l(Logger.getMethodName(), "cameraInfo.getVID():%s, cameraInfo.getPID():%s, cameraInfo.getHashCode():%s", cameraInfo.getValue(), cameraInfo.getName(), cameraInfo.getExtra());
            final CameraConfig camera = CameraConfigRegistry.findCamera(cameraInfo.getValue(), cameraInfo.getName(), cameraInfo.getExtra());
            MainActivity.cameraFi.setCurDeviceLocation(camera.getRotation());
        }


        Logger.e("PreviewSuccessListener_:" + Logger.getMethodName());
    }

}
