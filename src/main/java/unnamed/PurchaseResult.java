package unnamed;

import com.android.vending.billing.InAppBillingService;

/**
 * Outcome of a billing request: the billing service's response code (0 is success) and a message.
 */
public class PurchaseResult {
    private final int response;
    private final String message;

    public PurchaseResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isFailure() {
        return response != InAppBillingService.RESULT_OK;
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
