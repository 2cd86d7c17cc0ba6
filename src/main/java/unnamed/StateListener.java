package unnamed;

/**
 * 상태 변경 리스너 인터페이스
 */
public interface StateListener {

    /** 없음 모드 */
    int MODE_NONE = 0;

    /** 주 모드  */
    int MODE_PRIMARY = 1;

    /** 보조 모드 */
    int MODE_SECONDARY = 2;

    /**
     * 상태 변경
     * @param state 상태
     * @param isBusy 사용중 여부
     */
    void onStateChanged(int state, boolean isBusy);

}
