/*
 * Keeps the camera's image controls for the connected device in static state that every caller
 * shares. parseWIndex derives wIndex from raw descriptors. loadEffectValues then fills
 * effectValues for each id in effectIds, taking each current value from saved preferences, then
 * from a comma-separated list in the camera's registry entry, then from a device query that uses
 * wIndex, so parseWIndex must run first. getEffectValue and setEffectCurrent read and update that
 * map, and saveEffectValue stores a value per camera under a key built from the camera info's
 * extra string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.dradalia.camerafi.Logger;
import com.dradalia.camerafi.MainActivity;
import com.dradalia.camerafi.R;

public class CameraEffects {
    /**
     * The ids step by 0x100 except saturation: brightness 0x0200, contrast 0x0300, saturation
     * 0x0300 + 0x400 = 0x0700, sharpness 0x0800, gamma 0x0900, white balance 0x0A00, hue 0x0B00;
     * each goes out as the control selector in queryDeviceEffect.
     */
    public static int brightnessId = 0x0200;
    public static int contrastId = (brightnessId + 0x100);
    public static int saturationId = (contrastId + 0x100 * 4);
    public static int sharpnessId = (saturationId + 0x100);
    public static int gammaId = (sharpnessId + 0x100);
    public static int whiteBalanceId = (gammaId + 0x100);
    public static int hueId = (whiteBalanceId + 0x100);

    /**
     * Order matters: index i here is paired with the i-th entry of the camera's codec list in
     * loadEffectValues.
     */
    public static int[] effectIds = new int[] {brightnessId, contrastId, saturationId, sharpnessId, gammaId, whiteBalanceId, hueId};

    /**
     * Set only by parseWIndex, which leaves the previous value in place when it gets null or empty
     * input.
     */
    private static int wIndex = 0;
    private static SparseArray<EffectValue> effectValues = new SparseArray<>();

    public static int getWIndex() {
        return wIndex;
    }

    // Walks the raw descriptors: a video control interface (class 0x0e, subclass 0x01) gives the
    // interface number, a following class-specific (0x24) unit descriptor of subtype 0x05 gives the unit id.
    public static int parseWIndex(byte[] descriptors) {
        Logger.s(Logger.getMethodName());

        if (descriptors != null && descriptors.length > 0) {
            int pos = 0;
            int ofs = 0;
            boolean proc = false;
            int vcInf = 0;
            int extUntInf = 0;
            while (pos < descriptors.length) {
                // ofs is 0 here, so this reads the length byte at pos, and the copy below starts
                // at pos + 1 - 1 = pos.
                int bLength = descriptors[pos + ofs++] & 0xff;
                // A zero length would never advance pos and an overrun would copy past the array,
                // so either one ends the walk.
                if (bLength == 0 || bLength > descriptors.length - pos) {
                    break;
                }
                byte[] desc = new byte[bLength];
                System.arraycopy(descriptors, pos + ofs - 1, desc, 0, bLength);
                pos += bLength;
                ofs = 0;

                if (bLength >= 7 && desc[5] == 0x0e && desc[6] == 0x01) {
                    vcInf = desc[2];
                    proc = true;
                } else if (proc == true && bLength >= 4) {
                    int bDescLen = desc[ofs++];
                    int bDescType = desc[ofs++];
                    int bDescSubType = desc[ofs++];

                    if (bDescType == 0x24 && bDescSubType == 0x05) {
                        extUntInf = desc[ofs++];
                        break;
                    }
                }
            }

            // Example: unit id 3 on interface 0 gives (3 << 8) + 0 = 0x0300; when no matching unit
            // is found the high byte stays 0.
            wIndex = (extUntInf << 8) + vcInf;
        }

        Logger.l(Logger.getMethodName(), "wIndex:0x%x", wIndex);
        Logger.e(Logger.getMethodName());
        return wIndex;
    }

    /**
     * With reset true every value is 0 and neither preferences, the camera registry nor the device
     * is read; otherwise MainActivity.cameraFi must hold camera info that has a registry entry.
     */
    public static void loadEffectValues(boolean reset) {
        Logger.s(Logger.getMethodName());

        String[] sCam = null;
        if (!reset) {
            StringHolder camInf = MainActivity.cameraFi.getCameraInfo();
            CameraConfig cam = CameraConfigRegistry.findCamera(camInf.getValue(), camInf.getName(), camInf.getExtra());
            sCam = cam.getCodec().split(",");
        }

        effectValues.clear();
        for (int i = 0; i < effectIds.length; i++) {
            int effect = effectIds[i];
            int cur = 0;
            if (!reset) {
                cur = loadSavedEffectValue(MainActivity.instance, effect);
                // 0x00ffffff is what loadSavedEffectValue returns when nothing is saved; the codec
                // list is used only when it has exactly one entry per effect id, which is seven.
                if (cur == 0x00ffffff) {
                    if (sCam.length == effectIds.length) {
                        cur = Integer.parseInt(sCam[i]);
                    } else {
                        cur = queryDeviceEffect(effect, 0x81);
                    }
                }
            }

            int min = 0;
            if (!reset) {
                // Hue's range is never queried, so its min and max stay 0.
                if (effect == hueId)
                    min = 0;
                else
                    min = queryDeviceEffect(effect, 0x82);
            }

            int max = 0;
            if (!reset) {
                if (effect == hueId)
                    max = 0;
                else
                    max = queryDeviceEffect(effect, 0x83);
            }

            int def = 0;
            if (!reset) {
                // The default comes from the same codec entry as the fallback current value, so a
                // camera with a full list never has its default read from the device.
                if (sCam.length == effectIds.length)
                    def = Integer.parseInt(sCam[i]);
                else
                    def = queryDeviceEffect(effect, 0x87);
            }

            EffectValue ev = new EffectValue();
            ev.setCurrent(cur);
            ev.setMin(min);
            ev.setMax(max);
            ev.setDefaultValue(def);

            Logger.l(Logger.getMethodName(), "effect:%d, cur:%d, min:%d, max:%d, def:%d", effect, cur, min, max, def);
            effectValues.put(effect, ev);
        }

        Logger.e(Logger.getMethodName());
    }

    private static int queryDeviceEffect(int effect, int query) {
        Logger.s(Logger.getMethodName());

        int value = 0;
        // request type 0xa1, request code, control selector, wIndex; the reply is read back from msg
        int[] msg = new int[] {0xa1, query, effect, getWIndex(), 0, 0, 0, 0};
        Logger.l(Logger.getMethodName(), "%d %02X %02X %02X %02X %02X %02X %02X %02X", 0,
                msg[0], msg[1], msg[2], msg[3], msg[4], msg[5], msg[6], msg[7]);
        int ret = MainActivity.cameraFi.recvExtensionMsg(msg, 4);
        Logger.l(Logger.getMethodName(), "%d %02X %02X %02X %02X %02X %02X %02X %02X", 0,
                msg[0], msg[1], msg[2], msg[3], msg[4], msg[5], msg[6], msg[7]);
        Logger.l(Logger.getMethodName(), "ret:" + ret);

        // The reply is read little-endian from msg[0] and msg[1], so 0x10 and 0x01 give 0x0110 =
        // 272; only brightness is sign-extended, turning 0xFFF6 into -10, and a non-positive ret
        // yields 0.
        if (ret > 0) {
            value = msg[0] + (msg[1] << 8);
            if (effect == brightnessId)
                value = (short)value;
        }

        Logger.e(Logger.getMethodName());
        return value;
    }

    public static EffectValue getEffectValue(int effect) {
        Logger.s(Logger.getMethodName());

        EffectValue value = effectValues.get(effect);

        Logger.e(Logger.getMethodName());
        return value;
    }

    public static void setEffectCurrent(int effect, int value) {
        Logger.s(Logger.getMethodName());

        // The effect must already be in the map filled by loadEffectValues; this changes memory
        // only, and saveEffectValue is what persists the value.
        EffectValue ev = effectValues.get(effect);
        ev.setCurrent(value);

        Logger.e(Logger.getMethodName());
    }

    public static void saveEffectValue(Context context, int effect, int current) {
        Logger.s(Logger.getMethodName());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        String extra = MainActivity.cameraFi.getCameraInfo().getExtra();

        // Key example: extra "abc" with brightness gives "abcEFFECT512", with the id written in
        // decimal; commit writes synchronously.
        editor.putInt(String.format("%sEFFECT%d", extra, effect), current);
        editor.commit();
        Logger.l(Logger.getMethodName(), "hashCode:%s, effect:%d, value:%d", extra, effect, current);

        Logger.e(Logger.getMethodName());
    }

    public static int loadSavedEffectValue(Context context, int effect) {
        Logger.s(Logger.getMethodName());

        String extra = MainActivity.cameraFi.getCameraInfo().getExtra();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int current = pref.getInt(String.format("%sEFFECT%d", extra, effect), 0x00ffffff);

        Logger.l(Logger.getMethodName(), "hashCode:%s, effect:%d, savedCur:%d", extra, effect, current);

        Logger.e(Logger.getMethodName());
        return current;
    }

    public static int getEffectNameRes(int effect) {
        int resEffectName = 0;

        if (effect == brightnessId)
            resEffectName = R.string.brightness;
        else if (effect == contrastId)
            resEffectName = R.string.contrast;
        else if (effect == saturationId)
            resEffectName = R.string.saturation;
        else if (effect == sharpnessId)
            resEffectName = R.string.sharpness;
        else if (effect == gammaId)
            resEffectName = R.string.gamma;
        else if (effect == whiteBalanceId)
            resEffectName = R.string.white_balance;

        // Hue and any unknown id fall through and return 0.
        return resEffectName;
    }
}
