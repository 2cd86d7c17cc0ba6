package unnamed;

import android.os.Environment;

import com.dradalia.camerafi.MainActivity;

/**
 * MediaFileUtils.getStoragePath's rule applied to the camera's current save location: the public DCIM
 * directory for internal storage, the microSD card directory otherwise.
 */
public class StoragePathFormatter {
	public static String format(String folder) {
		if (MainActivity.cameraFi.getSaveLocation() == 0) {
			return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + folder;
		}
		return MainActivity.cameraFi.getMicroSDCardDirectory() + "/" + folder;
	}
}
