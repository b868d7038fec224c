/*
 * Holds shared string values: set statuses matched against Set.getStatus, size suffixes placed
 * into image URLs, and unlock methods stored per set in shared preferences.
 */
package net.garritec.beentheredidthat.helper;

public class Constants {

    public static final String LICENCE_KEY = "YOUR_LICENCE_KEY";
    public static final String INVALID_USER = "<Unknown User>";

    // SET STATUS
    public static final String SET_STATUS_DRAFT = "DRAFT";
    public static final String SET_STATUS_PREVIEW = "PREVIEW";
    public static final String SET_STATUS_LIVE = "LIVE";

    public static final String PRO_SKU = "btdt_pro_version";

    public static final String SIZE_SMALL = "_small";
    public static final String SIZE_MEDIUM = "_medium";
    public static final String SIZE_LARGE = "_large";

    /**
     * Default returned when no unlock method is stored for a set, so any other stored value counts
     * as unlocked.
     */
    public static final String UNLOCK_METHOD_NONE = "LOCKED";
    public static final String UNLOCK_METHOD_PRO = "PRO";
    public static final String UNLOCK_METHOD_EARLY_ACCESS = "EARLY_ACCESS";
    public static final String UNLOCK_METHOD_ADS = "ADS";

    public static final String AD = "AD";
}
