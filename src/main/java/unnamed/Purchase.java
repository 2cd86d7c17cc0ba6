/*
 * Reads the billing service's purchase JSON once, at construction, into four final strings that
 * the getters hand back unchanged.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One store purchase, read from the purchase data the billing service returns.
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String token;
    private final String developerPayload;

    /**
     * Only text that is not a JSON object throws; optString gives "" for any missing key, and the
     * sku comes from the productId key.
     */
    public Purchase(String purchaseData) throws JSONException {
        JSONObject json = new JSONObject(purchaseData);
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        token = json.optString("purchaseToken");
        developerPayload = json.optString("developerPayload");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
