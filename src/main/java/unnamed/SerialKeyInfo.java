package unnamed;

/**
 * One serial-key entry as the shop shows it: key, purchase type and expiry date (the email is
 * not kept). Every field is "" when not given.
 */
public class SerialKeyInfo {
    private String serialKey = "";
    private String purchaseType = "";
    private String expiryDate = "";

    public SerialKeyInfo() {
    }

    public SerialKeyInfo(String serialKey, String email, String purchaseType, String expiryDate) {
        this.serialKey = serialKey;
        this.purchaseType = purchaseType;
        this.expiryDate = expiryDate;
    }

    public String getSerialKey() {
        return serialKey;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
