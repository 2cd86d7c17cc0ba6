/*
 * Holds the single integer resource id, in the app package's integer range.
 */
package unnamed;

public final class IntegerIds {
    public static final int google_play_services_version = 0x7f090000;
}
