package unnamed;

/**
 * 서피스 리스너 인터페이스
 */
public interface SurfaceListener {

    /**
     * 리셋
     */
    void onReset();

    /**
     * 포맷이 변경되었을때
     * @param maxDataLen 최대 데이터 길이
     * @param width 넓이
     * @param height 높이
     * @param bufferLen 버퍼 길이
     */
    void onFormatChanged(int maxDataLen, int width, int height, int bufferLen);

}
