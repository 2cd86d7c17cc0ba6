/*
 * Drives the shop screen under Robolectric and checks what it shows and does: plugin rows built
 * from stored order ids and saved serial keys, the switch between the item and serial key tabs,
 * the account permission notices, purchases that fail unless paid billing is on, the serial key
 * lookup, and the plugin and partner screens it opens. An account and keys are stored with
 * saveKeys before a screen starts or before refreshItems re-reads them. The click helper idles the
 * main looper so posted work lands before the asserts. Entitlement arrays and other static flags
 * are shared between tests, so each test leaves them cleared.
 */
package com.dradalia.camerafi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import com.android.vending.billing.PaidBilling;

import unnamed.AppConstants;
import unnamed.AuthPreferences;
import unnamed.BillingClient;
import unnamed.OrderIdStore;
import unnamed.PurchaseManager;
import unnamed.UserInfo;

/** The shop, its plugin and partner screens, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
	/**
	 * The one account the tests register; saveKeys stores it as the user summary, and the email
	 * spinner is expected to show it.
	 */
	private static final String EMAIL = "user@mail.example";
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Runs both before and after each test because the entitlement flags are static arrays: a
	 * grant from one test would otherwise still count in the next, so each test starts and ends
	 * with every flag false.
	 */
	@Before
	@After
	public void noEntitlements() {
		Arrays.fill(PurchaseManager.isWatermark, false);
		Arrays.fill(PurchaseManager.isMicroscope, false);
		Arrays.fill(PurchaseManager.isSubscription, false);
	}

	/**
	 * Adds the account to the shadow AccountManager and saves a UserInfo whose note is the keys
	 * joined by Arrays.toString, so two keys give "[{...}, {...}]", a JSON-array-shaped text; the
	 * shop reads it on start or on refreshItems, so call this before either.
	 */
	private void saveKeys(String... keys) {
		shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, "com.google"));
		UserInfo info = new UserInfo();
		info.summary = EMAIL;
		info.note = Arrays.toString(keys);
		AuthPreferences.saveInfo(app, info);
	}

	/**
	 * Builds one serial key record as JSON text; expiryDays is always "1", so only the three
	 * arguments vary between keys.
	 */
	private static String key(String serialkey, String enabledFunc, String expiryDate) {
		return String.format("{\"serialkey\":\"%s\",\"enabledFunc\":\"%s\",\"expiryDate\":\"%s\",\"expiryDays\":\"1\"}", serialkey, enabledFunc, expiryDate);
	}

	/**
	 * Runs the screen through create, start, resume and visible with an explicit intent, as a
	 * direct start would.
	 */
	private static <T extends Activity> T start(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	/**
	 * Starts a screen from an intent another screen fired; the check fails the test early when
	 * that intent names a different class than expected.
	 */
	private static <T extends Activity> T start(Class<T> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Message of the newest alert dialog; where a test must not read an earlier dialog, it calls
	 * ShadowAlertDialog.reset first.
	 */
	private static String shownMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Idling the main looper after the click runs work the click posted, such as showing a dialog
	 * or a billing answer, before the caller asserts.
	 */
	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void itemsTabShowsPluginsAndOrderInfoAndTabsSwitch() {
		// Stored before the shop starts so the watermark row can read slot 0 when the screen is
		// created.
		OrderIdStore.setOrderId(app, 0, "GPA.1234-5678");
		// A 004 key with enabledFunc 01 lands on the microscope row: its shown id drops the
		// leading "004-" and trailing "-004", giving "AAA-BBB-CCC", and its date is the key's
		// expiryDate.
		saveKeys(key("004-AAA-BBB-CCC-004", "01", "2031-01-31"));
		ShopActivity shop = start(ShopActivity.class);

		// No entitlement flag is set, so the watermark row still offers buying even though an
		// order id is stored.
		assertEquals(app.getString(R.string.buy_now), text(shop, R.id.textViewPluginWatermarkPurchase));
		assertTrue(shop.findViewById(R.id.imageViewPluginWatermarkPurchase).isEnabled());
		assertEquals(View.INVISIBLE, shop.findViewById(R.id.relativeLayoutPluginWatermarkInUse).getVisibility());

		// The stored order id fills the watermark row, with purchase_0 as its type and no end date
		// (indefinitely).
		assertEquals("GPA.1234-5678", text(shop, R.id.textViewPluginWatermarkOrderId));
		assertEquals(app.getString(R.string.purchase_0), text(shop, R.id.textViewPluginWatermarkOrderType));
		assertEquals(app.getString(R.string.indefinitely), text(shop, R.id.textViewPluginWatermarkExpiryDate));
		assertEquals("AAA-BBB-CCC", text(shop, R.id.textViewPluginMicroscopeOrderId));
		assertEquals(app.getString(R.string.purchase_1), text(shop, R.id.textViewPluginMicroscopeOrderType));
		assertEquals("2031-01-31", text(shop, R.id.textViewPluginMicroscopeExpiryDate));

		ViewPager banners = shop.findViewById(R.id.main_viewpager);
		assertEquals(3, banners.getAdapter().getCount());

		// Choosing the serial key tab hides the item list, colours its own title with tab_text1
		// and fills the email spinner from the saved account; choosing the item tab reverses each
		// of these.
		click(shop, R.id.relativeLayoutSerialkeyTitle);
		assertEquals(View.GONE, shop.findViewById(R.id.relativeLayoutItem).getVisibility());
		assertEquals(View.VISIBLE, shop.findViewById(R.id.relativeLayoutSerialkey).getVisibility());
		assertEquals(app.getColor(R.color.tab_text1), ((TextView) shop.findViewById(R.id.textViewSerialkeyTitle)).getCurrentTextColor());
		assertEquals(EMAIL, ((Spinner) shop.findViewById(R.id.spinnerEmail)).getSelectedItem());
		click(shop, R.id.relativeLayoutItemTitle);
		assertEquals(View.VISIBLE, shop.findViewById(R.id.relativeLayoutItem).getVisibility());
		assertEquals(View.GONE, shop.findViewById(R.id.relativeLayoutSerialkey).getVisibility());
		assertEquals(app.getColor(R.color.tab_text2), ((TextView) shop.findViewById(R.id.textViewSerialkeyTitle)).getCurrentTextColor());
	}

	@Test
	public void keyTabAsksForTheAccountsPermissionFirst() {
		// With GET_ACCOUNTS granted, the serial key tab shows the app notice.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		click(start(ShopActivity.class), R.id.relativeLayoutSerialkeyTitle);
		assertEquals(app.getString(R.string.app_notice), shownMessage());

		// With the permission denied and Korean qualifiers, the privacy policy notice appears
		// instead; its OK button stays disabled until both check boxes are ticked, and ticking
		// checkBox2 alone is not enough.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.GET_ACCOUNTS);
		RuntimeEnvironment.setQualifiers("ko");
		click(start(ShopActivity.class), R.id.relativeLayoutSerialkeyTitle);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.privacy_policy_notice), shadowOf(notice).getTitle().toString());
		assertFalse(notice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		notice.findViewById(R.id.checkBox2).performClick();
		assertFalse(notice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		notice.findViewById(R.id.checkBox1).performClick();
		assertTrue(notice.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
	}

	@Test
	public void buyingIsAnsweredUnpaidAndGrantsNothing() {
		ShopActivity shop = start(ShopActivity.class);
		// Without paid billing, the billing answer is an error: the dialog text starts with the
		// purchase error prefix and no flag, order id or purchase is recorded, so the button still
		// reads buy_now.
		click(shop, R.id.imageViewPluginWatermarkPurchase);

		assertTrue(shownMessage(), shownMessage().startsWith("Error: Error purchasing: "));
		assertFalse(PurchaseManager.isWatermark[0]);
		assertEquals("", OrderIdStore.getOrderId(shop, 0));
		assertTrue(BillingClient.getInstance().queryPurchases().isEmpty());
		assertEquals(app.getString(R.string.buy_now), text(shop, R.id.textViewPluginWatermarkPurchase));
	}

	@Test
	public void paidPurchaseIsGrantedOnlyWhenTheTestPays() {
		// MainActivity is live during the purchase because the test checks its static isRegular
		// afterwards; the finally block tears it down.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		ShopActivity shop = start(ShopActivity.class);
		// Switched on only inside the try so that the finally block switches it off even when an
		// assert fails.
		PaidBilling.set(true);
		try {
			click(shop, R.id.imageViewPluginWatermarkPurchase);
			assertEquals(app.getString(R.string.complete_inapp_watermarkremoval), shownMessage());
			assertTrue(PurchaseManager.isWatermark[0]);
			assertTrue(MainActivity.isRegular);
			// The order id saved in slot 0 must be that of the first purchase billing now reports.
			assertEquals(BillingClient.getInstance().queryPurchases().get(0).getOrderId(), OrderIdStore.getOrderId(shop, 0));
			// Clicking the item tab again refreshes the row, which then reads in_use and shows the
			// in-use layout.
			click(shop, R.id.relativeLayoutItemTitle);
			assertEquals(app.getString(R.string.in_use), text(shop, R.id.textViewPluginWatermarkPurchase));
			assertEquals(View.VISIBLE, shop.findViewById(R.id.relativeLayoutPluginWatermarkInUse).getVisibility());
			click(shop, R.id.imageViewPluginWatermarkPreview);
			// The watermark plugin screen opened from the preview also shows in_use, with its buy
			// button disabled.
			PluginWatermarkActivity watermark = start(PluginWatermarkActivity.class, shadowOf(shop).getNextStartedActivity());
			assertEquals(app.getString(R.string.in_use), text(watermark, R.id.textViewBuyNow));
			assertFalse(watermark.findViewById(R.id.imageViewBuyNow).isEnabled());
		} finally {
			// Undoes each change the purchase made to shared state; consuming the product leaves
			// later tests with no purchases.
			BillingClient.getInstance().consume("camerafi_regular");
			PaidBilling.set(false);
			MainActivity.isRegular = false;
			main.pause().stop().destroy();
		}
	}

	@Test
	public void serialKeyPromptsOrStartsTheLookup() throws InterruptedException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
		ShopActivity shop = start(ShopActivity.class);
		click(shop, R.id.relativeLayoutSerialkeyTitle);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		EditText key = shop.findViewById(R.id.editTextSerialkey);
		// Confirming a nine-character key before any account is chosen only asks for the email.
		key.setText("abcdefghi");
		click(shop, R.id.buttonConfirmSerialkey);
		assertEquals(app.getString(R.string.enter_coupon_email), shownMessage());

		// The app notice's OK opens the account chooser; the account picked there is the email.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The chooser must be started for a result with REQUEST_ACCOUNT_PICKER; feeding back an
		// account name selects it in the spinner.
		ShadowActivity.IntentForResult chooser = shadowOf(shop).getNextStartedActivityForResult();
		assertEquals(AppConstants.REQUEST_ACCOUNT_PICKER, chooser.requestCode);
		shadowOf(shop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, EMAIL));
		assertEquals(EMAIL, ((Spinner) shop.findViewById(R.id.spinnerEmail)).getSelectedItem());
		// An eight-character key gets the same prompt even with an email selected; resetting first
		// makes sure the message read comes from this click.
		key.setText("abcdefgh");
		ShadowAlertDialog.reset();
		click(shop, R.id.buttonConfirmSerialkey);
		assertEquals(app.getString(R.string.enter_coupon_email), shownMessage());

		key.setText("abcdefghi");
		ShadowAlertDialog.reset();
		// With DEBUG on, the lookup logs under tag CameraFi; the loop waits up to 200 × 50 ms = 10
		// s for its error line, idling each round so callbacks posted to the main thread run.
		CameraFi.DEBUG = true;
		try {
			click(shop, R.id.buttonConfirmSerialkey);
			for (int i = 0; i < 200 && !traced("onError S->"); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			CameraFi.DEBUG = false;
		}
		// The lookup ended in its error path and showed no dialog.
		assertTrue(traced("onError S->"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * True only when a CameraFi log message equals the line exactly; a longer message with the
	 * same start does not match.
	 */
	private static boolean traced(String line) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CameraFi")) {
			if (item.msg.equals(line)) return true;
		}
		return false;
	}

	@Test
	public void pluginScreensBuyThroughTheShopAndClose() {
		ShopActivity shop = start(ShopActivity.class);
		click(shop, R.id.imageViewPluginMicroscopePreview);
		// The microscope plugin screen buys through the shop: its buy button closes the screen,
		// and the purchase fails as in the unpaid test, granting nothing.
		PluginMicroscopeActivity microscope = start(PluginMicroscopeActivity.class, shadowOf(shop).getNextStartedActivity());
		assertEquals(app.getString(R.string.buy_now), text(microscope, R.id.textViewBuyNow));
		click(microscope, R.id.imageViewBuyNow);
		assertTrue(microscope.isFinishing());
		assertTrue(shownMessage(), shownMessage().startsWith("Error: Error purchasing: "));
		assertFalse(PurchaseManager.isMicroscope[0]);

		click(shop, R.id.imageViewPluginWatermarkPreview);
		PluginWatermarkActivity watermark = start(PluginWatermarkActivity.class, shadowOf(shop).getNextStartedActivity());
		// The close button finishes only the plugin screen; the shop stays open.
		click(watermark, R.id.imageViewX);
		assertTrue(watermark.isFinishing());
		assertFalse(shop.isFinishing());
	}

	/**
	 * Replaces the saved keys, refreshes the shop and checks which key and date the watermark row
	 * shows.
	 */
	private void assertNewestKey(ShopActivity shop, String shownKey, String shownDate, String... keys) {
		saveKeys(keys);
		shop.refreshItems();
		assertEquals(shownKey, text(shop, R.id.textViewPluginWatermarkOrderId));
		assertEquals(shownDate, text(shop, R.id.textViewPluginWatermarkExpiryDate));
	}

	@Test
	public void newestSubscriptionIsIndefiniteOrLatestOfThe004Keys() {
		ShopActivity shop = start(ShopActivity.class);
		String indefinitely = app.getString(R.string.indefinitely);
		// An expiryDate of 0000-00-00 means indefinitely and beats the later 2031 date.
		assertNewestKey(shop, "BBB-BBB-BBB", indefinitely,
				key("004-AAA-AAA-AAA-004", "10", "2030-05-01"), key("004-BBB-BBB-BBB-004", "10", "0000-00-00"),
				key("004-CCC-CCC-CCC-004", "11", "2031-01-01"));
		// With no indefinite key, the latest date among watermark keys wins: B's 2031-01-01 beats
		// 2030-12-31 and 2030-05-01, while D's 2032 is skipped because its enabledFunc 01 does not
		// count for this row.
		assertNewestKey(shop, "BBB-BBB-BBB", "2031-01-01",
				key("004-AAA-AAA-AAA-004", "10", "2030-05-01"), key("004-BBB-BBB-BBB-004", "11", "2031-01-01"),
				key("004-CCC-CCC-CCC-004", "10", "2030-12-31"), key("004-DDD-DDD-DDD-004", "01", "2032-01-01"));
		// Only keys with 004 at both ends count: A (005 prefix) and B (005 suffix) are skipped
		// even though B is indefinite, which leaves C.
		assertNewestKey(shop, "CCC-CCC-CCC", "2030-01-01",
				key("005-AAA-AAA-AAA-004", "10", "2035-01-01"), key("004-BBB-BBB-BBB-005", "10", "0000-00-00"),
				key("004-CCC-CCC-CCC-004", "10", "2030-01-01"));
	}

	@Test
	public void partnerScreenClosesOrLeavesForTheFormPage() {
		ShopActivity shop = start(ShopActivity.class);
		click(shop, R.id.imageViewCameraFiPartner);
		// Kept so that a fresh partner screen can be started from it a second time.
		Intent partnerIntent = shadowOf(shop).getNextStartedActivity();
		CameraFiPartnerActivity partner = start(CameraFiPartnerActivity.class, partnerIntent);
		// The close button finishes only the partner screen; the shop stays open.
		click(partner, R.id.imageViewX);
		assertTrue(partner.isFinishing());
		assertFalse(shop.isFinishing());

		partner = start(CameraFiPartnerActivity.class, partnerIntent);
		// Buying closes both the partner screen and the shop and opens the form page for viewing,
		// its URL built around the url_partner string.
		click(partner, R.id.imageViewBuyNow);
		assertTrue(shop.isFinishing());
		assertTrue(partner.isFinishing());
		Intent form = shadowOf(partner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, form.getAction());
		assertEquals("https://docs.google.com/a/vendor.example/forms/d/" + app.getString(R.string.url_partner) + "/viewform", form.getDataString());
	}
}
