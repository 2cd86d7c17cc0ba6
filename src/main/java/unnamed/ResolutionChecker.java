package unnamed;

/**
 * 해상도 체크 인터페이스
 */
public interface ResolutionChecker {

    /**
     * 해상도 체크
     * @param width 너비
     * @param height 높이
     * @return 상태값
     */
    boolean isSupported(int width, int height);

}
