package unnamed;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.TraceLog;
import com.dradalia.camerafinative.NativeSetting;

/**
 * 카메라 이벤트 핸들러 클래스
 */
public class CameraEventHandler implements CameraEventListener {
	private MainActivity activity = null;

	/**
	 * 생성자
	 * @param act 메인 액티비티 오브젝트
	 */
	public CameraEventHandler(MainActivity act) {
		activity = act;
	}

	/**
	 * 외부 카메라 사용 시작
	 */
	@Override
	public void onExternalCameraOpened() {
		CameraFi.mIsExternal = true;
	}

	/**
	 * 외부 카메라 사용 종료
	 */
	@Override
	public void onExternalCameraClosed() {
		CameraFi.mIsExternal = false;
	}

    /**
     * 장치 카탈로그 수신 처리
     * @param mDeviceCatalog 장치 카탈로그 오브젝트
     * @return 값 true
     */
	@Override
	public boolean onDeviceCatalogReady(DeviceCatalog mDeviceCatalog) {
		// Always reports the catalog as accepted.
		return true;
	}

	/**
	 * 총 채널 변경 이벤트 처리
	 */
	@Override
	public void onChannelCountChanged() {
	}

	/**
	 * 트래픽 이벤트 처리
	 */
	@Override
    public void onTrafficEvent() {
	}

    /**
     * 카메라 오류시 이벤트 처리
     * @param msgType 메시지 종류
     * @param errCode 에러코드
     * @param msg 오류 메시지
     */
	@Override
	public void onError(long msgType, int errCode, byte[] msg) {
		String strLog="";
		
		if(msg == null) {
			strLog="";
		} else {
			// Bytes are decoded with the platform default charset; a null message is logged as an
			// empty string.
			strLog = new String(msg, 0, msg.length);
		}

		TraceLog.err(TraceLog.getMethodName(), "type:%d, err_code:%d, err_str:%s", msgType, errCode, strLog);
		// Only message type 3 affects the activity. Recording is stopped before the error text is
		// shown, and activity must be non-null here.
		if (msgType == NativeSetting.ERROR_FROM_MEDIAREC) {
			MainActivity.stopRecording(activity);
			activity.showRecordingError(strLog);
		}
	}
}
