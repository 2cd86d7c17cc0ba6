package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class DeviceUtils {

    /**
     * 마지막으로 접속한 카메라 정보 얻기
     * @param context 컨텍스트 객체
     * @return 접속된 카메라 정보
     */
    public static String getConnectedCameraInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("connected_camera_info", "");
    }

    /**
     * 현재 설정된 언어 코드 얻기
     * @param context 컨텍스트 객체
     * @return 언어 코드
     */
    public static String getLanguage(Context context) {
        // Returns the lowercase language code of the resources' configuration, e.g. "ko".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * 하드웨어 이름으로 SoC 제조사 검출
     * @param mtChipId 검출된 제조사 이름을 받을 배열
     * @return 검출 여부
     */
    public static boolean findSocVendor(String[] mtChipId) {
        boolean bsuccess = false;
        // Table order matters: indices 0 to 8 map to "Mediatek", index 9 maps to "HiSilicon", and
        // the first match wins.
        String[] soc_type = { "Mediatek", "MT6582", "MT6589", "MT6592", "MT6595", "MT6752", "MT6795M", "MT6795T", "MT8125", "hi3630"};

        for (int i = 0; i < soc_type.length; ++i) {
            // Case-insensitive substring match on Build.HARDWARE, e.g. "mt6592" matches "MT6592".
            if (android.os.Build.HARDWARE.toLowerCase(Locale.getDefault()).contains(soc_type[i].toLowerCase(Locale.getDefault()))) {
                /* Mediatek SoC. */
                if ((i >= 0) && (i <= 8)) {
                    mtChipId[0] = "Mediatek";
                    bsuccess = true;
                } else if (i == 9) {
                    mtChipId[0] = "HiSilicon";
                    bsuccess = true;
                } else {
                    bsuccess = true;
                }

                break;
            }
        }

        // With no match, returns false and leaves mtChipId untouched. With a match, mtChipId needs
        // at least one slot.
        return bsuccess;
    }

    /**
     * 디스플레이 정보를 가지는 DisplayMetrics 얻기
     * @param activity 현재 실행중인 Activity 객체
     * @return 디스플레이 정보
     */
    public static DisplayMetrics getLandscapeMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // 만일 세로 해상도가 가로해상도보다 크면 가로,세로 디스플레이 값을 바꿈
        if (dm.heightPixels > dm.widthPixels) {
            int temp = dm.widthPixels;
            dm.widthPixels = dm.heightPixels;
            dm.heightPixels = temp;

            // The dpi values swap with the axes, so 1080x1920 becomes 1920x1080 and xdpi still
            // describes the width.
            float temp2 = dm.xdpi;
            dm.xdpi = dm.ydpi;
            dm.ydpi = temp2;
        }

        return dm;
    }
}
