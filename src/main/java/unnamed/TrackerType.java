package unnamed;

/**
 * The trackers Analytics.getTracker keeps, one of each kind.
 */
public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER
}
