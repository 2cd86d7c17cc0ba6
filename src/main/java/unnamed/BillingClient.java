package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.dradalia.camerafi.TraceLog;

import org.json.JSONException;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * The app's side of in-app billing: it starts purchases at the store's billing service, hands
 * their results to the registered listener and checks that a purchase answers the request that
 * was made (developer payload).
 */
public class BillingClient {

    public interface PurchaseListener {
        void onPurchaseFinished(PurchaseResult result, Purchase purchase);
    }

    private static BillingClient instance = null;

    public static synchronized BillingClient getInstance() {
        if (instance == null) {
            instance = new BillingClient();
        }
        return instance;
    }

    /** The connection to the store's billing service. */
    public InAppBillingService helper = new InAppBillingService();

    private PurchaseListener purchaseListener = null;
    private int requestCode = -1;
    private String developerPayload = null;
    private final SecureRandom random = new SecureRandom();

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    /**
     * Asks the store to sell sku. A random developer payload goes with the request; the
     * purchase must carry it back (verifyDeveloperPayload). The store's answer is the result of
     * this request (requestCode), handled by handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode) {
        TraceLog.s(TraceLog.getMethodName());
        this.requestCode = requestCode;
        developerPayload = new BigInteger(130, random).toString(32);
        Intent answer = helper.purchase(activity.getPackageName(), sku, developerPayload);
        handleActivityResult(requestCode, Activity.RESULT_OK, answer);
        TraceLog.e(TraceLog.getMethodName());
    }

    /**
     * Returns false for a result this client did not ask for. Otherwise it reports the purchase
     * (or why there is none) to the listener and returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode) return false;
        this.requestCode = -1;

        int response = (data == null ? InAppBillingService.RESULT_USER_CANCELED : data.getIntExtra(InAppBillingService.RESPONSE_CODE, InAppBillingService.RESULT_OK));
        TraceLog.l(TraceLog.getMethodName(), "resultCode:%d, response:%d", resultCode, response);

        PurchaseResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && response == InAppBillingService.RESULT_OK) {
            try {
                purchase = new Purchase(data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA));
                result = new PurchaseResult(response, "Success");
            } catch (JSONException | NullPointerException e) {
                result = new PurchaseResult(-1002, "Failed to parse purchase data");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new PurchaseResult(response, "Purchase not paid");
        } else {
            result = new PurchaseResult(InAppBillingService.RESULT_USER_CANCELED, "Purchase canceled");
        }

        if (purchaseListener != null) purchaseListener.onPurchaseFinished(result, purchase);
        return true;
    }

    /** True when the purchase carries the payload sent with the last purchase request. */
    public boolean verifyDeveloperPayload(Purchase purchase) {
        return purchase != null && developerPayload != null && developerPayload.equals(purchase.getDeveloperPayload());
    }

    /** The store's owned purchases, or null when the store's data cannot be read. */
    public ArrayList<Purchase> queryPurchases() {
        ArrayList<Purchase> purchases = new ArrayList<Purchase>();
        try {
            for (String data : helper.getPurchases()) {
                purchases.add(new Purchase(data));
            }
        } catch (JSONException e) {
            TraceLog.err(TraceLog.getMethodName(), e.toString());
            return null;
        }
        return purchases;
    }

    /** Consumes the owned purchase of sku, if there is one, so it can be bought again. */
    public void consume(String sku) {
        ArrayList<Purchase> purchases = queryPurchases();
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getSku().equals(sku)) {
                int response = helper.consume(purchase.getToken());
                TraceLog.l(TraceLog.getMethodName(), "consume %s:%d", sku, response);
            }
        }
    }

    public void complain(Context context, String message) {
        TraceLog.err(TraceLog.getMethodName(), "**** Error: " + message);
        alert(context, "Error: " + message);
    }

    public void alert(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, null)
                .show();
    }
}
