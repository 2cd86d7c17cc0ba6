package unnamed;

/**
 * Store and locale facts of this build.
 */
public class LocaleUtil {
    /** A build without alternate billing sells through the Google Play store. */
    public static boolean isGoogleStore() {
        return !AppConstants.USE_ALT_BILLING;
    }
}
