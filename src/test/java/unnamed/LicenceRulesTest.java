/*
 * Runs under Robolectric so that CouponActivationTask can be built with a real Activity, and
 * checks both its static serial-key helpers and how handleResponse turns a server reply into the
 * message of an alert dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.dradalia.camerafi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The coupon key rule and the licence server's refusals as CouponActivationTask handles them. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRulesTest {

	@Test
	public void couponMakesANineteenCharacterKeyOnlyWhenNineLong() {
		// A nine-letter coupon is upper-cased and split into three groups of three between the two
		// prefixes, giving 004-ABC-DEF-GHI-004.
		assertEquals("004-ABC-DEF-GHI-004",
				CouponActivationTask.formatSerialKey(CouponActivationTask.composeSerialKey("004", "004", "abcdefghi")));
		// Eight letters here and ten below both give an empty string, so the coupon must be
		// exactly nine long.
		assertEquals("", CouponActivationTask.formatSerialKey(CouponActivationTask.composeSerialKey("004", "004", "abcdefgh")));
		assertEquals("", CouponActivationTask.formatSerialKey(CouponActivationTask.composeSerialKey("004", "004", "abcdefghij")));
	}

	private static String answer(String msg, String code) {
		// Only resultMsg and resultCode vary between replies; expiryDate and enabledFunc stay
		// fixed.
		return String.format("{\"resultMsg\":\"%s\",\"resultCode\":\"%s\",\"expiryDate\":\"0000-00-00\",\"enabledFunc\":\"11\"}", msg, code);
	}

	private static String shownMessage() {
		// Reads the newest alert dialog Robolectric recorded, so each assertion sees the reply
		// just handled.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void refusalsShowTheirText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
		CouponActivationTask task = new CouponActivationTask(activity, "004-ABC-DEF-GHI-004", "user@mail.example", dialog, false);
		// One task handles codes 10, 11 and 13 in turn, each expected to show its own string
		// resource.
		task.handleResponse(answer("fail", "10"));
		assertEquals(activity.getString(R.string.try_again_enter_coupon_email), shownMessage());
		task.handleResponse(answer("fail", "11"));
		assertEquals(activity.getString(R.string.coupon_code_already_use), shownMessage());
		task.handleResponse(answer("fail", "13"));
		assertEquals(activity.getString(R.string.license_has_expired), shownMessage());
	}
}
