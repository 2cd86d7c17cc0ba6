package unnamed;

import android.app.Activity;

/**
 * What the user owns and the store products to buy.
 */
public class PurchaseManager {
    /**
     * Entitlements by source: [0] bought in the store, [1] a serial key of the account
     * (ShopResponseHandler), [2] set by nothing in this version.
     */
    public static boolean[] isWatermark = new boolean[3];
    public static boolean[] isMicroscope = new boolean[3];
    public static boolean[] isSubscription = new boolean[3];

    /** Store products by the index purchase takes; the purchase listener of the shop knows each. */
    private static final String[] skus = {"camerafi_regular", "sub_test_weekly01", "camerafi_plugin_microscope"};

    private static final int PURCHASE_REQUEST = 10001;

    public void purchase(Activity activity, int index) {
        BillingClient.getInstance().launchPurchaseFlow(activity, skus[index], PURCHASE_REQUEST);
    }

    public void consume(String sku) {
        BillingClient.getInstance().consume(sku);
    }
}
