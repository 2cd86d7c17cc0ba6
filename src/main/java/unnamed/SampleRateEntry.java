package unnamed;

/**
 * 샘플 레이트를 가지는 엔트리 클래스
 */
public class SampleRateEntry {
    /**
     * Held in Hz with no range check, and 0 until set.
     */
    private int sampleRate;

    /**
     * 샘플 레이트 얻기
     * @return 샘플 레이트 값
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     * 샘플 레이트 설정
     * @param sampleRate 샘플 레이트 값
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

}
