package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the app store's in-app billing service (not rebuilt here). It answers every
 * purchase unpaid and owns nothing: no payment is ever taken, so no purchase is recorded. Only a
 * test may set it to paid, by code in src/test (com.android.vending.billing.PaidBilling); a paid
 * purchase is then owned, as the store would record it, until it is consumed.
 */
public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    /** Whether a purchase gets paid. Set only from src/test. */
    static boolean paid = false;

    private final ArrayList<String> owned = new ArrayList<String>();
    private int orderCount = 0;

    /**
     * The store's answer to a purchase of sku, as the data its purchase screen returns. Unpaid, it
     * carries RESULT_USER_CANCELED and no purchase data.
     */
    public synchronized Intent purchase(String packageName, String sku, String developerPayload) {
        Intent answer = new Intent();
        if (!paid) {
            answer.putExtra(RESPONSE_CODE, RESULT_USER_CANCELED);
            return answer;
        }
        orderCount++;
        JSONObject data = new JSONObject();
        try {
            data.put("orderId", String.format("GPA.0000-0000-%04d", orderCount));
            data.put("packageName", packageName);
            data.put("productId", sku);
            data.put("purchaseTime", System.currentTimeMillis());
            data.put("purchaseToken", packageName + "." + sku + "." + orderCount);
            data.put("developerPayload", developerPayload);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        owned.add(data.toString());
        answer.putExtra(RESPONSE_CODE, RESULT_OK);
        answer.putExtra(INAPP_PURCHASE_DATA, data.toString());
        return answer;
    }

    /** The purchase data of every owned item. */
    public synchronized ArrayList<String> getPurchases() {
        return new ArrayList<String>(owned);
    }

    /** Gives up the owned purchase with this token so the item can be bought again. */
    public synchronized int consume(String purchaseToken) {
        for (int i = 0; i < owned.size(); i++) {
            try {
                if (new JSONObject(owned.get(i)).getString("purchaseToken").equals(purchaseToken)) {
                    owned.remove(i);
                    return RESULT_OK;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
