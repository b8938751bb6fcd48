package ads;

/**
 * The ad platforms whose ads this client can show (the platform ids of the ad schedule).
 */
public class AdPlatformIds {
    /** The app's own ad platform. */
    public static final int PLATFORM_SELF = 1;

    public static final int[] SUPPORTED_PLATFORM_IDS = {PLATFORM_SELF};
}
