/*
 * Mutable holder for a video's width, height and frame rate plus a scale factor, with no checks on
 * the values.
 */
package unnamed;

public class VideoSpec {
    private int width;
    private int height;
    private int fps;
    /**
     * Scale defaults to 1.0, while the integer fields default to 0.
     */
    private float scale = 1.0f;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public float getScale() { return scale; }

    public void setScale(float scale) { this.scale = scale; }

}
