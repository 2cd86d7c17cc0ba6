/*
 * Keeps a map from string keys to resolution indexes in one SharedPreferences string named
 * "resolution". Every put reads and decodes the whole map, changes one entry and writes the whole
 * map back encoded. A key with no entry gives 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class ResolutionStore {

    public static void putResolution(Context context, String key, int index) {
        Map<String, Integer> map = decodeMap(readResolutions(context));
        map.put(key, index);
        writeResolutions(context, encodeMap(map));
    }

    public static int getResolution(Context context, String key) {
        Map<String, Integer> map = decodeMap(readResolutions(context));
        return map.containsKey(key) ? map.get(key) : 0;
    }

    private static void writeResolutions(Context context, String str) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("resolution", str);
        editor.commit();
    }

    private static String readResolutions(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("resolution", "");
    }

    /**
     * Writes "key:index/" for each entry in HashMap order, so {front=3, back=1} may become
     * "back:1/front:3/". Keys must not contain ':' or '/', or they split wrongly when decoded.
     */
    private static String encodeMap(Map<String, Integer> map) {
        String data = "";
        for (String key : map.keySet()) {
            data += String.format("%s:%d/", key, map.get(key));
        }
        return data;
    }

    private static Map<String, Integer> decodeMap(String data) {
        Map<String, Integer> map = new HashMap<>();

        if (!data.equals("")) {
            // split drops the empty piece after the last '/', so "a:2/" gives one pair; an empty
            // string gives an empty map.
            String[] pairs = data.split("/");
            for (int i = 0; i < pairs.length; i++) {
                String[] pair = pairs[i].split(":");
                map.put(pair[0], Integer.parseInt(pair[1]));
            }
        }
        return map;
    }
}
