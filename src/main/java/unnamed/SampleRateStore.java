package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 샘플 레이트 저장소 클래스
 */
public class SampleRateStore {

	/**
	 * 저장소 엔트리 설정
	 * @param context 컨텍스트 객체
	 * @param deviceInfo 엔트리 키
	 * @param sampleRate 샘플 레이트
	 */
	public static void putEntry(Context context, String deviceInfo, int sampleRate) {
		// Read-modify-write of the single "samplerate" string: every entry is reloaded and
		// rewritten, and an existing key is replaced. Keys must not contain ':' or '/', because
		// serialize uses them as separators.
		Map<String, Integer> entryMap = parse(load(context));
		entryMap.put(deviceInfo, sampleRate);
		save(context, serialize(entryMap));
	}

	/**
	 * 저장소 엔트리 가져오기
	 * @param context 컨텍스트 객체
	 * @param deviceInfo 엔트리 키
	 * @return 저장된 샘플 레이트, 없으면 -1
	 */
	public static int getEntry(Context context, String deviceInfo) {
		Map<String, Integer> entryMap = parse(load(context));
		// Returns -1 when the key has never been stored, so -1 cannot also serve as a real saved
		// rate.
		return (entryMap.containsKey(deviceInfo)) ? entryMap.get(deviceInfo) : -1;
	}

	/**
	 * 저장소 저장 설정
	 * @param context 컨텍스트 객체
	 * @param value 설정 값
	 */
	private static void save(Context context, String value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("samplerate", value);
		// commit() writes synchronously before returning.
		editor.commit();
	}

	/**
	 * 저장소 엔트리 로드
	 * @param context 컨텍스트 객체
	 * @return 불려지는 엔트리 값
	 */
	private static String load(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("samplerate", "");
	}

    /**
     * 저장소 엔트리 직렬화 ("키:값/" 형식)
     * @param originValuesMap 직렬화할 값이 담긴 맵 객체
     * @return 직렬화된 문자열 값
     */
	private static String serialize(Map<String, Integer> originValuesMap) {
		// Entries come out in HashMap order, e.g. a map of "a" to 48000 gives "a:48000/".
		String serializedString = "";
		for (String key : originValuesMap.keySet()) {
			serializedString += String.format("%s:%d/", key,
					originValuesMap.get(key));
		}
		return serializedString;
	}

	/**
	 * 저장소 엔트리 파싱
	 * @param originValues 직렬화된 문자열 값
	 * @return 키와 샘플 레이트가 담긴 맵 객체
	 */
	private static Map<String, Integer> parse(String originValues) {
		Map<String, Integer> originValuesMap = new HashMap<String, Integer>();
		// An empty stored string yields an empty map. The trailing '/' adds no empty piece, since
		// split drops trailing empty strings.
		if (!originValues.equals("")) {
			String[] entryStrings = originValues.split("/");
			for (int i = 0; i < entryStrings.length; i++) {
				String[] subStrings = entryStrings[i].split(":");
				originValuesMap.put(subStrings[0],
						Integer.parseInt(subStrings[1]));
			}
		}
		return originValuesMap;
	}
}
