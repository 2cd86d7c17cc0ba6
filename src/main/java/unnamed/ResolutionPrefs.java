/*
 * Keeps a saved resolution index per camera name in one default-preferences string under the key
 * resolution. Each call reads and decodes the whole string into a map; putResolution changes one
 * entry, re-encodes all of them and commits synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class ResolutionPrefs {
	
	public static void putResolution( Context context, String cameraName, int index ) {
		Map<String, Integer> prefMap = decodeMap(readPreferences(context));
		
		prefMap.put(cameraName, index);
		
		writePreferences(context, encodeMap(prefMap));
	}
	
	public static int getResolution( Context context, String cameraName ) {
		Map<String, Integer> prefMap = decodeMap(readPreferences(context));
		
		// Returns 0 when the camera has no entry.
		return  prefMap.containsKey( cameraName ) ? prefMap.get(cameraName) : 0;
	}
	
	
	private static void writePreferences( Context context, String string ) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("resolution", string);
		editor.commit();
	}
	
	private static String readPreferences( Context context ) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("resolution", "");
	}
	
	private static String encodeMap(Map<String, Integer> inputMap) {
		String result = "";
		for (String key: inputMap.keySet()) {
			// Each entry is name:index followed by a slash, e.g. {Cam=2} gives Cam:2/; entry order
			// follows HashMap iteration.
			result += String.format("%s:%d/", key, inputMap.get(key));
		}
		return result;
	}
	
	private static Map<String, Integer> decodeMap(String input) {
		
		Map<String, Integer> result = new HashMap<String, Integer>();
		if ( !input.equals("") ) {
			// split drops the trailing empty piece after the last slash. Names must not contain
			// ':' or '/', since those separate the fields.
			String keyValuePairs[] = input.split("/");
			for (int i = 0; i < keyValuePairs.length; i++) {
				String keyValue[] = keyValuePairs[i].split(":");
				result.put(keyValue[0], Integer.parseInt(keyValue[1]));
			}
		}
		return result;
	}
}
