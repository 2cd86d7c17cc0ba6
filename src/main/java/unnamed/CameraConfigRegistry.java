package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.dradalia.camerafi.vl;
import com.dradalia.widget.UVCCameraTextureView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Process-wide registries filled from raw XML resources. The load methods only append, so loading
 * the same resource twice duplicates entries.
 */
public class CameraConfigRegistry {
    private static List<CameraConfig> cameras = new ArrayList<>();
    private static List<PixelScale> pixelScales = new ArrayList<>();
    private static List<ZoomName> zoomNames = new ArrayList<>();
    private static CameraConfig currentCamera = new CameraConfig();

    /**
     * Set by every loader through of(). Until it is set, the preference helpers return defaults
     * and skip writes.
     */
    private static Context context;

    /**
     * Read Raw resource.
     *
     * @param context A Context.
     * @param resId   A resource Id.
     * @return The Raw resource in String format.
     */
    private static String readRawResource(Context context, int resId) {
        vl.s(vl.getMethodName());

        String data = "";
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);

            // The buffer is sized from available(), taken as the whole resource length. On any
            // exception the empty string is returned, which then fails to parse in the loaders and
            // leaves the lists unchanged.
            byte[] b = new byte[inputStream.available()];
            while (inputStream.read(b) != -1) {
            }
            inputStream.close();

            // Decoded with the platform default charset, then re-encoded as UTF-8 by the loaders
            // before parsing.
            data = new String(b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        vl.e(vl.getMethodName());
        return data;
    }

    /**
     * Load camera from XML.
     *
     * @param context       A Context.
     * @param XMLResourceId A Raw XML resource Id.
     */
    public static void loadCameras(Context context, int XMLResourceId) {
        vl.s(vl.getMethodName());

        of(context);
        String xml = readRawResource(context, XMLResourceId);

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // Any exception from here on ends the load. Entries already added stay in the list,
            // and the rest are skipped.
            Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes("utf-8")));

            Element rootElement = doc.getDocumentElement();

            NodeList nList = rootElement.getElementsByTagName("usb_camera");

            for (int i = 0; i < nList.getLength(); ++i) {
                CameraConfig uSBCamera = new CameraConfig();

                Node node = nList.item(i);
                // The label is the text of the first child node. An element with no children
                // throws and stops the whole load.
                uSBCamera.setLabel(node.getFirstChild().getNodeValue());

                NamedNodeMap attributes = node.getAttributes();
                // Unknown attributes are ignored and missing ones keep the CameraConfig defaults.
                // "div" is stored as the ratio. A non-numeric value for a numeric attribute throws
                // and ends the load.
                for (int j = 0; j < attributes.getLength(); ++j) {
                    Node attribute = attributes.item(j);
                    if (attribute.getNodeName().equals("camera_id")) {
                        uSBCamera.setCameraId(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("vid")) {
                        uSBCamera.setVid((attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("pid")) {
                        uSBCamera.setPid((attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("hashcode")) {
                        uSBCamera.setHashcode((attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("div")) {
                        uSBCamera.setRatio(Float.parseFloat(attribute.getNodeValue()));

                    } else if (attribute.getNodeName().equals("zoom_count")) {
                        uSBCamera.setZoomCount(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("effect")) {
                        uSBCamera.setEffect((attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("base_device_location")) {
                        uSBCamera.setBaseDeviceLocation(Integer.parseInt(attribute.getNodeValue()));
                    }
                }

                cameras.add(uSBCamera);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vl.e(vl.getMethodName());
    }

    /**
     * Load Pixel Scale from XML.
     *
     * @param context       A Context.
     * @param XMLResourceId A Raw XML resource Id.
     */
    public static void loadPixelScales(Context context, int XMLResourceId) {
        vl.s(vl.getMethodName());

        of(context);
        String xml = readRawResource(context, XMLResourceId);

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes("utf-8")));

            Element rootElement = doc.getDocumentElement();

            // Same parsing rules as loadCameras: every pixel_scale element anywhere under the root
            // becomes one entry.
            NodeList nList = rootElement.getElementsByTagName("pixel_scale");
            for (int i = 0; i < nList.getLength(); ++i) {
                PixelScale p = new PixelScale();

                Node node = nList.item(i);
                NamedNodeMap attributes = node.getAttributes();
                for (int j = 0; j < attributes.getLength(); ++j) {
                    Node attribute = attributes.item(j);
                    if (attribute.getNodeName().equals("camera_id")) {
                        p.setCameraId(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("zoom_index")) {
                        p.setZoomIndex(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("camera_width")) {
                        p.setCameraWidth(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("pixel_scale")) {
                        p.setPixelScale(Float.parseFloat(attribute.getNodeValue()));
                    }
                }

                pixelScales.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vl.e(vl.getMethodName());
    }

    /**
     * Load ZOOM Name from XML.
     *
     * @param context       A Context.
     * @param XMLResourceId A Raw XML resource Id.
     */
    public static void loadZoomNames(Context context, int XMLResourceId) {
        vl.s(vl.getMethodName());

        of(context);
        String xml = readRawResource(context, XMLResourceId);

        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(new ByteArrayInputStream(xml.getBytes("utf-8")));

            Element rootElement = doc.getDocumentElement();

            // Same parsing rules as loadCameras. An entry without "name" keeps a null name.
            NodeList nList = rootElement.getElementsByTagName("zoom_name");
            for (int i = 0; i < nList.getLength(); ++i) {
                ZoomName zoomName = new ZoomName();

                Node node = nList.item(i);
                NamedNodeMap attributes = node.getAttributes();
                for (int j = 0; j < attributes.getLength(); ++j) {
                    Node attribute = attributes.item(j);
                    if (attribute.getNodeName().equals("camera_id")) {
                        zoomName.setCameraId(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("zoom_index")) {
                        zoomName.setZoomIndex(Integer.parseInt(attribute.getNodeValue()));
                    } else if (attribute.getNodeName().equals("name")) {
                        zoomName.setName(attribute.getNodeValue());
                    }
                }

                zoomNames.add(zoomName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        vl.e(vl.getMethodName());
    }

    /**
     * Get selected camera information the preference has.
     *
     * @return The selected camera information.
     */
    public static CameraConfig getCurrentCamera() {
        vl.s(vl.getMethodName());

        // Defaults to id 0 when nothing is stored.
        int cameraId = getPrefInt("CAMERA_ID", 0);
        vl.l(vl.getMethodName(), "cameraId:%d", cameraId);

        // If no loaded camera has the stored id, the previously selected camera is kept rather
        // than reset.
        for (int i = 0; i < cameras.size(); ++i) {
            CameraConfig x = cameras.get(i);
            if (cameraId == x.getCameraId()) {
                currentCamera = x;
                break;
            }
        }

        vl.l(vl.getMethodName(), "XMLUtil.uSBCamera.getCameraId():%d", currentCamera.getCameraId());

        vl.e(vl.getMethodName());
        return currentCamera;
    }

    /**
     * Set selected camera to currentCamera instance.
     *
     * @param selectedCameraInfo The selected camera information.
     */
    public static void selectCameraByKey(StringHolder selectedCameraInfo) {
        vl.s(vl.getMethodName());

        vl.l(vl.getMethodName(), "cameraInfo (%s)(%s)", selectedCameraInfo.getValue(), selectedCameraInfo.getName());

        // Resets and persists an empty camera first, so when nothing matches, the empty camera
        // stays selected. The holder's value, name and extra are compared with vid, pid and
        // hashcode.
        setCurrentCamera(new CameraConfig());

        for (int i = 0; i < cameras.size(); ++i) {
            CameraConfig x = cameras.get(i);
            vl.l(vl.getMethodName(), "uSBCamera (%s)(%s)", x.getVid(), x.getPid());

            if (x.getVid().equals(selectedCameraInfo.getValue()) && x.getPid().equals(selectedCameraInfo.getName())) {
                if (x.getHashcode().equals(selectedCameraInfo.getExtra())) {
                    setCurrentCamera(x);
                    break;
                }
            }
        }

        vl.e(vl.getMethodName());
    }

    /**
     * Find camera in cameras.
     *
     * @param vid      A vid of given Camera.
     * @param pid      A pid of given Camera.
     * @param hashcode A hash code of given USB Device.
     * @return Matched Camera instance or a empty Camera instance if the method fail to find camera.
     */
    public static CameraConfig findCamera(String vid, String pid, String hashcode) {
        vl.s(vl.getMethodName());
        // Returns a new empty CameraConfig rather than null when nothing matches. The first match
        // wins.
        CameraConfig detectedCamera = new CameraConfig();

        for (int i = 0; i < cameras.size(); ++i) {
            CameraConfig c = cameras.get(i);

            if (c.getVid().equals(vid) && c.getPid().equals(pid) && c.getHashcode().equals(hashcode)) {
                detectedCamera = c;
                break;
            }
        }
        vl.e(vl.getMethodName());
        return detectedCamera;
    }

    /**
     * Set current camera information to the preference.
     *
     * @param camera The selected camera information.
     */
    public static void setCurrentCamera(CameraConfig camera) {
        vl.s(vl.getMethodName());

        currentCamera = camera;
        // Persists only the id, which getCurrentCamera later uses to look the camera up again.
        putPrefInt("CAMERA_ID", currentCamera.getCameraId());

        vl.e(vl.getMethodName());
    }

    /**
     * Scale for display device
     *
     * @param displayMetrics The display metrics of the device.
     * @param pixelScale     A Pixel Scale.
     * @return The pixel scale adjusted to the camera width and the display density.
     */
    public static float scaleForDisplay(DisplayMetrics displayMetrics, float pixelScale) {
        // Uses the camera width, or the display width when it is 0, times pixelScale times
        // 442.450989, divided by 1920 and by xdpi. With width 1920, scale 1 and xdpi 442.450989
        // the result is 1.0. With width 1280 and xdpi 320 it is about 0.922.
        vl.s(vl.getMethodName());

        // Falls back to the display width when no camera width is known.
        float px = (float) ((UVCCameraTextureView.getCameraWidth() == 0 ? displayMetrics.widthPixels
                : UVCCameraTextureView.getCameraWidth()) * pixelScale * 442.450989 / 1920.0 / displayMetrics.xdpi);

        vl.e(vl.getMethodName());

        return px;
    }

    /**
     * Get Pixel Scale of camera.
     *
     * @param cameraId    A camera Id.
     * @param zoomIndex   A ZOOM Index.
     * @param cameraWidth A camera width.
     * @return A Pixel Scale.
     */
    public static float getPixelScale(int cameraId, int zoomIndex, int cameraWidth) {
        vl.s(vl.getMethodName());

        // Defaults to 1 when nothing matches. The camera width must match exactly, and the loop
        // does not break, so the last matching entry wins.
        float pixelScale = 1f;
        for (int i = 0; i < pixelScales.size(); ++i) {
            PixelScale p = pixelScales.get(i);
            if (cameraId == p.getCameraId() && zoomIndex == p.getZoomIndex() && cameraWidth == p.getCameraWidth()) {
                pixelScale = p.getPixelScale();
            }
        }

        vl.l(vl.getMethodName(), "zoomIndex:%d, pixelScale:%f", zoomIndex, pixelScale);
        vl.e(vl.getMethodName());
        return pixelScale;
    }

    /**
     * Get the Name of ZOOM Index
     *
     * @param cameraId  A camera Id.
     * @param zoomIndex A ZOOM Index.
     * @return The name of the ZOOM Index, or an empty string if none matches.
     */
    public static String getZoomName(int cameraId, int zoomIndex) {
        vl.s(vl.getMethodName());

        String zoomName = "";
        // The loop does not break, so the last matching entry wins.
        for (int i = 0; i < zoomNames.size(); ++i) {
            ZoomName z = zoomNames.get(i);
            if (cameraId == z.getCameraId() && zoomIndex == z.getZoomIndex()) {
                zoomName = z.getName();
            }
        }

        vl.e(vl.getMethodName());
        return zoomName;
    }

    /**
     * Get a value of preference.
     *
     * @param key          A key of preference.
     * @param defaultValue A default value.
     * @return A value of preference setting. If fail to find key in preference, return default value.
     */
    public static int getPrefInt(String key, int defaultValue) {
        if (context != null) {
            SharedPreferences sf = PreferenceManager.getDefaultSharedPreferences(context);
            return sf.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Put an int value as specified key.
     *
     * @param key   A key of preference.
     * @param value An int value to put.
     */
    public static void putPrefInt(String key, int value) {
        if (context != null) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            // commit() writes synchronously and blocks the calling thread until the write
            // finishes.
            editor.commit();
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Replaces any earlier context. All static helpers use whichever was stored last.
     */
    public static void of(Context context) {
        CameraConfigRegistry.context = context;
    }
}
