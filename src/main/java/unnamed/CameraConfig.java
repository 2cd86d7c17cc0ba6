/*
 * Holds one camera's settings as mutable fields with getters and setters; no setter checks its
 * value or updates another field, so width, height, ratio, channels and rotation stay consistent
 * only if callers keep them so.
 */
package unnamed;

public class CameraConfig extends StringHolder {
    /**
     * Label and codec start as empty strings rather than null, so their getters return non-null
     * until a setter stores null.
     */
    private String label = "";
    private float ratio = 0.1f;
    /**
     * Width and height default to 0 until set, while ratio starts at 0.1 and channels at 1.
     */
    private int width;
    private int channels = 1;
    private int height;
    private String codec = "";
    private int rotation = 0;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getChannels() {
        return channels;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCodec() {
        return codec;
    }

    public void setCodec(String codec) {
        this.codec = codec;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

}
