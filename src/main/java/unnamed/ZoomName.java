/*
 * Record linking a camera id and zoom index to a display name. CameraConfigRegistry fills it from
 * zoom_name XML attributes and looks names up by both keys.
 */
package unnamed;

public class ZoomName {
    private int cameraId;
    private int zoomIndex;
    /**
     * Stays null when the XML entry has no name attribute, so a lookup can return null instead of
     * an empty string.
     */
    private String name;

    public int getCameraId() {
        return this.cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public int getZoomIndex() {
        return this.zoomIndex;
    }

    public void setZoomIndex(int zoomIndex) {
        this.zoomIndex = zoomIndex;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
