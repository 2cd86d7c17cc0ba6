package unnamed;

import com.dradalia.camerafi.VaultDeviceInfo;
import com.dradalia.camerafi.TraceLog;
import com.dradalia.camerafinative.NativeSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief  장치 검출을 위한 모듈로 해상도를 선택 수 있음.
 *
 *
 **/
public class DeviceCatalog {
    /**
     * Null until loadDevices runs and again after clearDevices; readers treat null and empty
     * alike.
     */
    private List<VaultDeviceInfo> devices;
    private int selectedIndex;
    private int deviceIndex;

    private List<SampleRateEntry> sampleRates;
    /**
     * -1 means no rate has been chosen, which makes getCurrentSampleRate return null.
     */
    private int sampleRateIndex = -1;
    /**
     * 디바이스 로드
     * @param listVaultDeviceInfo 장치 정보 배열 (첫 항목은 개수, 이후 장치마다 4개 값)
     * @param formatMask 허용할 포맷 플래그 마스크
     */
    public void loadDevices(int[] listVaultDeviceInfo, int formatMask) {
        devices = new ArrayList<VaultDeviceInfo>();
        // The layout is a count followed by four values per device, so the array needs at least 1
        // + 4*count items; e.g. a count of 2 needs 9.
        int iCount = listVaultDeviceInfo[0];

        TraceLog.l(TraceLog.getMethodName(), "iCount : %d", iCount);

        // 배열의 각 항목을 리스트에 저장
        for(int i = 0; i < iCount; ++i) {
            TraceLog.l(TraceLog.getMethodName(), "devinfo(%d) = [%4d, %4d, %4d, %4d]", i, listVaultDeviceInfo[i*4+1], listVaultDeviceInfo[i*4+2], listVaultDeviceInfo[i*4+3], listVaultDeviceInfo[i*4+4]);

            // A device is kept only if all bits of its first value lie inside formatMask, e.g.
            // 0b0100 passes mask 0b0110 but 0b1000 does not. A value of 0 always passes.
            if ((listVaultDeviceInfo[i*4+1] & formatMask) == listVaultDeviceInfo[i*4+1]) {
                VaultDeviceInfo mDeviceInfo = new VaultDeviceInfo();
                mDeviceInfo.setAll(listVaultDeviceInfo[i*4+1], listVaultDeviceInfo[i*4+2], listVaultDeviceInfo[i*4+3], listVaultDeviceInfo[i*4+4]);

                // Devices narrower than 640 are dropped, so list positions need not match
                // positions in the input array.
                if (mDeviceInfo.getWidth() >= 640)
                    devices.add(mDeviceInfo);
            }
        }

        TraceLog.l(TraceLog.getMethodName(), "listVaultDeviceInfo.size() : %d", devices.size());
    }

    /**
     * 현재 디바이스 얻기
     * @return 가변 장치 정보 오브젝트
     */
    public VaultDeviceInfo getCurrentDevice() {
        TraceLog.s(TraceLog.getMethodName());
        TraceLog.l(TraceLog.getMethodName(), "curDeviceLocation:%d", deviceIndex);

        VaultDeviceInfo mDeviceInfo = null;
        if (devices == null) {
            TraceLog.l(TraceLog.getMethodName(), "listVaultDeviceInfo == null");
        } else {
            TraceLog.l(TraceLog.getMethodName(), "listVaultDeviceInfo.size():%d", devices.size());

            for (int i = 0; i < devices.size(); i++) {
                VaultDeviceInfo mInfo = devices.get(i);

                String str = String.format("%dx%d, %s, %dfps", mInfo.getWidth(), mInfo.getHeight(), (mInfo.getFormat() == NativeSetting.MJPEG ? "MJPEG" : "YUYV"), mInfo.getFrameRate());
                TraceLog.l(TraceLog.getMethodName(), str);
            }
        }

        // deviceIndex is not checked against the size here, so it must be below devices.size(); -1
        // yields null.
        if (devices != null && devices.size()>0 && deviceIndex > -1)
            mDeviceInfo = devices.get(deviceIndex);

        TraceLog.e(TraceLog.getMethodName());

        return mDeviceInfo;
    }

    /**
     * 선택된 인덱스 값 얻기
     * @return 장치 인덱스
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 선택된 인덱스 지정
     * @param selectedIndex 지정할 인덱스
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 장치 정보 인덱스 얻기
     * @return 장치 정보 인덱스 값
     */
    public int getDeviceIndex() {
        return deviceIndex;
    }

    /**
     * 장치 정보 인덱스 지정
     * @param curDeviceLocation 장치 정보 인덱스
     */
    public void setDeviceIndex(int curDeviceLocation) {
        this.deviceIndex = curDeviceLocation;
    }

    /**
     * 장치 이름 목록 얻기
     * @return 장치 이름 목록
     */
    public String[] getDeviceNames() {
        String[] deviceNames = null;
        int size = (devices == null) ? 0 : devices.size();
        if (size > 0) {
            deviceNames = new String[size];
            for(int i = 0; i < size; i++) {
                VaultDeviceInfo mInfo = devices.get(i);
                // Format 9 is labeled MJPEG and every other format YUYV, e.g. "1280x720, MJPEG,
                // 30fps".
                deviceNames[i] = String.format("%dx%d, %s, %dfps", mInfo.getWidth(), mInfo.getHeight(), (mInfo.getFormat() == NativeSetting.MJPEG ? "MJPEG" : "YUYV"), mInfo.getFrameRate());
            }
        }

        // Returns null, not an empty array, when no devices are loaded.
        return deviceNames;
    }

    /**
     * 장치 목록 클리어
     */
    public void clearDevices() {
        if(devices != null) {
            devices.clear();
            // Nulling the list after clearing it makes later reads behave as before any load.
            devices = null;
        }
    }

    /**
     * 샘플 레이트 목록 로드
     * @param sampleRateList 샘플 레이트 목록
     */
    public void loadSampleRates(int[] sampleRateList) {
        sampleRates = new ArrayList<SampleRateEntry>();

        // The layout is the count followed by one rate per entry, so the array needs count + 1
        // items. sampleRateIndex is left unchanged.
        int iCount = sampleRateList[0];
        TraceLog.l(TraceLog.getMethodName(), "iCount : %d", iCount);

        for(int i = 0; i < iCount; ++i) {
            TraceLog.l(TraceLog.getMethodName(), "sampleRateList(%d) = [%d]", i + 1, sampleRateList[i + 1]);

            SampleRateEntry entry = new SampleRateEntry();
            entry.setSampleRate(sampleRateList[i + 1]);
            sampleRates.add(entry);
        }

        TraceLog.l(TraceLog.getMethodName(), "listVaultAudioInfo.size() : %d", sampleRates.size());

    }

    /**
     * 현재 샘플 레이트 엔트리 가져오기
     * @return 샘플 레이트 엔트리 오브젝트
     */
    public SampleRateEntry getCurrentSampleRate() {
        SampleRateEntry sampleRateEntry = null;
        // Same rule as for devices: the index must be below the size, and -1 gives null.
        if (sampleRates != null && sampleRates.size()>0 && sampleRateIndex > -1)
            sampleRateEntry = sampleRates.get(sampleRateIndex);

        return sampleRateEntry;
    }

    /**
     * 샘플 레이트 인덱스 가져오기
     * @return 샘플 레이트 인덱스 값
     */
    public int getSampleRateIndex() {
        return sampleRateIndex;
    }

    /**
     * 샘플 레이트 인덱스 설정
     * @param sampleRateIndex 샘플 레이트 인덱스 값
     */
    public void setSampleRateIndex(int sampleRateIndex) {
        this.sampleRateIndex = sampleRateIndex;
    }

    /**
     * 샘플 레이트 목록 이름 가져오기
     * @return 샘플 레이트 이름 목록
     */
    public String[] getSampleRateNames() {
        String[] sampleRateNames = null;
        int size = sampleRates == null ? 0 : sampleRates.size();
        if (size > 0) {
            sampleRateNames = new String[size];
            for (int i = 0; i < size; i++) {
                SampleRateEntry entry = sampleRates.get(i);
                // Converts Hz to kHz through Float.toString: 44100 gives "44.1 kHZ" and 48000
                // gives "48.0 kHZ".
                Float value = entry.getSampleRate() / 1000.0f;
                sampleRateNames[i] = String.format("%s kHZ", value.toString());
            }
        }

        return sampleRateNames;
    }

    /**
     * 44100에 가장 가까운 샘플 레이트 검색
     * @return 가장 가까운 샘플 레이트의 인덱스
     */
    public int findClosestSampleRate() {
        int sampleRateIndex = 0;
        // The start value 16777215 exceeds any distance from 44100 that a realistic rate produces.
        int minimumValue = 0x00FFFFFF;

        int size = sampleRates == null ? 0 : sampleRates.size();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                SampleRateEntry sampleRateEntry = sampleRates.get(i);
                int value = sampleRateEntry.getSampleRate();
                int absoluteValue = Math.abs(value - 44100);
                // Strict '<' keeps the first of equal distances: 44000 and 44200 both differ by
                // 100, so the earlier one wins. Example: [32000, 48000] gives distances 12100 and
                // 3900, so index 1 is returned.
                if (absoluteValue < minimumValue) {
                    sampleRateIndex = i;
                    minimumValue = absoluteValue;
                }
            }
        }

        // Also 0 when no rates are loaded, and 0 is not a valid index in that case.
        return sampleRateIndex;
    }

    /**
     * 샘플 레이트 목록 클리어
     */
    public void clearSampleRates() {
        if(sampleRates != null) {
            sampleRates.clear();
            sampleRates = null;
        }
    }
}
