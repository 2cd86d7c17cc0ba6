/*
 * Stores a sample rate per camera name as one string in the default shared preferences under
 * samplerate, in the same name:value/ format as ResolutionPrefs. Reads decode the whole string
 * each time; putSampleRate rewrites all entries and commits synchronously.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class SampleRatePrefs {
	
	public static void putSampleRate(Context context, String cameraName, int rate) {
		Map<String, Integer> prefMap = decodeMap(readPreferences(context));
		
		// An existing entry for the same name is replaced, so each name appears once.
		prefMap.put(cameraName, rate);
		
		writePreferences(context, encodeMap(prefMap));
	}
	
	// Return -1 if not found
	public static int getSampleRate( Context context, String cameraName ) {
		
		Map<String, Integer> prefMap = decodeMap(readPreferences(context));
		
		return prefMap.containsKey( cameraName ) ? prefMap.get(cameraName) : -1;
	}
	
	
	private static void writePreferences( Context context, String string ) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("samplerate", string);
		editor.commit();
	}
	
	private static String readPreferences( Context context ) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString("samplerate", "");
	}
	
	private static String encodeMap(Map<String, Integer> inputMap) {
		String result = "";
		for (String key: inputMap.keySet()) {
			Integer value = inputMap.get(key);
			// E.g. {Cam=48000} encodes as Cam:48000/.
			result += String.format("%s:%d/", key, value);
		}
		return result;
	}
	
	private static Map<String, Integer> decodeMap(String input) {
		
		Map<String, Integer> result = new HashMap<String, Integer>();
		if ( !input.equals("") ) {
			// An empty pref yields an empty map, and split drops the empty piece after the
			// trailing slash. Names must not contain ':' or '/', the field separators.
			String keyValuePairs[] = input.split("/");
			for (int i = 0; i < keyValuePairs.length; i++) {
				String keyValue[] = keyValuePairs[i].split(":");
				result.put(keyValue[0], Integer.parseInt(keyValue[1]));
			}
		}
		return result;
	}
}
