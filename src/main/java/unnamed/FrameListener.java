package unnamed;

/**
 *
 * 프레임 관련 리스너 처리 지원 클래스.
 * <p>
 * 콜러 객체의 onOpened(), onData() 를 구현한다.
 * </p>
 */
public interface FrameListener {
    /**
     * 프레임 오픈 이벤트 리스너
     */
    void onOpened();

    /**
     * 데이터 처리 이벤트 리스너
     *
     * @param used 사용 여부
     * @param buffer 데이터 버퍼
     */
    void onData(boolean used, byte[] buffer);
}
