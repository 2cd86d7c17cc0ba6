package unnamed;

import android.os.Build;

/**
 * 스트림 상태 클래스
 */
public class StreamStats {
    private int successCount;
    private int failureCount;

    /**
     * Computed once per instance from Build.MODEL; reset() leaves it alone.
     */
    private int modelCode = DeviceChannelTable.getChannelCount(Build.MODEL);

    /**
     * 성공 검출값 얻기
     * @return 성공 검출 값
     */
    public int getSuccessCount() {
        return successCount;
    }

    /**
     * 성공 검출값 설정
     * @param successCount 설정할 성공 검출값
     */
    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * 실패 검출 값 얻기
     * @return 실패 검출 값
     */
    public int getFailureCount() {
        return failureCount;
    }

    /**
     * 실패 검출 값 지정
     * @param failureCount 지정할 실패 검출 값
     */
    public void setFailureCount(int failureCount) {
        this.failureCount = failureCount;
    }

    /**
     * 모델 코드 얻기
     * @return 모델 코드값
     */
    public int getModelCode() {
        return modelCode;
    }

    /**
     * 모델 코드 설정
     * @param modelCode 설정할 모델 코드
     */
    public void setModelCode(int modelCode) {
        this.modelCode = modelCode;
    }

    /**
     * 초기화 메소드
     */
    public void reset() {
        // Only the two counters return to 0; modelCode keeps its value.
        this.setSuccessCount(0);
        this.setFailureCount(0);
    }

    /**
     * 성공값 증가
     */
    public void incrementSuccess() {
        // No upper bound is enforced: past Integer.MAX_VALUE the count wraps to a negative value.
        this.setSuccessCount(this.getSuccessCount() + 1);
    }

    /**
     * 실패값 증가
     */
    public void incrementFailure() {
        // Same wrap rule as the success counter.
        this.setFailureCount(this.getFailureCount() + 1);
    }
}
