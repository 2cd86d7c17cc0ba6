package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.dradalia.camerafi.TraceLog;

/**
 * 사용자 피드백 이메일 보내기 클래스
 */
public class FeedbackHelper {

	/**
	 * 생성자
	 */
	public FeedbackHelper() {
		// Only logs. Both methods are static, so no instance is needed to use them.
		TraceLog.s(TraceLog.getMethodName());

		TraceLog.e(TraceLog.getMethodName());
	}

	/**
	 * 이메일 보내기 설정
	 *
	 * @param activity 메인 액티비티 오브젝트
	 * @param subject 제목
	 * @param draft 본문
	 */
	public static void sendEmail(Activity activity, String subject, String draft) {
		TraceLog.s(TraceLog.getMethodName());

		final String emailToAddress = "support@mail.example";

		Intent i = new Intent(Intent.ACTION_SEND);

		i.putExtra(
				Intent.EXTRA_EMAIL, new String[]{emailToAddress});
		i.putExtra(
				Intent.EXTRA_SUBJECT, subject);
		i.putExtra(
				Intent.EXTRA_TEXT, draft);

		// The message/rfc822 type limits the chooser to email-capable apps; startActivity throws
		// ActivityNotFoundException if none is installed.
		i.setType("message/rfc822");
		activity.startActivity(i);

		TraceLog.e(TraceLog.getMethodName());
	}

	/**
	 * 디바이스 피드백 메시지 생성
	 * @param draft 기타 설명 부분
	 */
	public static String buildDeviceReport(String draft) {
		TraceLog.s(TraceLog.getMethodName());

		String message = "";

		// 폰
		message += String.format("Model : %s(%s)\n", Build.MODEL, Build.PRODUCT);
		message += String.format("Manufacturer : %s\n", Build.MANUFACTURER);
		message += String.format("Android version : %s\n", Build.VERSION.RELEASE);
		message = message + String.format("Kernel version : %s(%s)\n", System.getProperty("os.version"), Build.VERSION.INCREMENTAL);
		message = message + String.format("Hardware : %s\n", Build.HARDWARE);

		// Each header line ends in a newline, so the draft starts on its own line after the
		// hardware line.
		message += draft;

		TraceLog.e(TraceLog.getMethodName());

		return message;
	}
}
