package unnamed;

import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.TraceLog;

/**
 * Restarts camera detection (select-camera button): frees the vault monitor so the device monitor
 * thread scans again, and restarts the status monitor of the screen.
 */
public class CameraRestarter {
	public static void restart(MainActivity activity) {
		TraceLog.s(TraceLog.getMethodName());
		MainActivity.cameraFi.ReleaseCamera();
		VaultMonitor vaultMonitor = MainActivity.cameraFi.getVaultMonitor();
		vaultMonitor.setActive(false);
		vaultMonitor.reset();
		vaultMonitor.signalDetach();
		activity.startVaultThread();
		TraceLog.e(TraceLog.getMethodName());
	}
}
