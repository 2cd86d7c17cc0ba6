package unnamed;

/**
 * 포맷 엔트리 클래스
 */
public class FormatEntry {

    /**
     * code and label are fixed by the constructor because their setters are private; only
     * frameRate can change later.
     */
    private int code;
    private int frameRate;
    private String label;

    /**
     * 기본 생성자
     * @param code 코드
     * @param frameRate 프레임 레이트
     * @param label 레이블
     */
    public FormatEntry(int code, int frameRate, String label) {
        // All three fields are assigned together with no value checked.
        this.setCode(code);
        this.setFrameRate(frameRate);
        this.setLabel(label);
    }

    /**
     * 코드 얻기
     * @return 코드값
     */
    public int getCode() {
        return code;
    }

    /**
     * 코드값 설정
     * @param code 설정할 코드값
     */
    private void setCode(int code) {
        this.code = code;
    }

    /**
     * 프레임 레이트 얻기
     * @return 프레임 레이트값
     */
    public int getFrameRate() {
        return frameRate;
    }

    /**
     * 프레임 레이트 설정
     * @param frameRate 설정할 프레임 레이트값
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    /**
     * 라벨 얻기
     * @return 라벨값
     */
    public String getLabel() {
        return label;
    }

    /**
     * 라벨 설정
     * @param label 설정할 라벨값
     */
    private void setLabel(String label) {
        this.label = label;
    }

}
