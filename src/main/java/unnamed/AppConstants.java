package unnamed;

/**
 * Build-wide settings and request codes of the shop.
 */
public class AppConstants {
    /** Alternate (non-store) billing is off: purchases go through the store's billing service. */
    public static final boolean USE_ALT_BILLING = false;

    public static final int REQUEST_APP_SETTINGS = 1001;
    public static final int REQUEST_ACCOUNT_PICKER = 1002;
}
