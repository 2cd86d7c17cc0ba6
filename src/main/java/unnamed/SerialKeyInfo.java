package unnamed;

/**
 * One serial-key entry as the shop shows it: key, email, purchase type and expiry date. Every
 * field is "" when not given.
 */
public class SerialKeyInfo {
    private String serialKey = "";
    private String email = "";
    private String purchaseType = "";
    private String expiryDate = "";

    public SerialKeyInfo() {
    }

    public SerialKeyInfo(String serialKey, String email, String purchaseType, String expiryDate) {
        this.serialKey = serialKey;
        this.email = email;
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
