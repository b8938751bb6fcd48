package common;

/**
 * What the ad schedule server is asked for: its address and the platforms, ad types and
 * positions this client supports.
 */
public class BookListApi {
    public static String serverUrl = com.torbedor.iReader.app.URL.URL_BASE_PHP + "/ad/schedule";
    public static int[] supportPlatforms = ads.AdPlatformIds.SUPPORTED_PLATFORM_IDS;
    /** 0 a still image, 2 an animation. */
    public static int[] supportAdTypes = {0, 2};
    /** Position "6" is the splash. */
    public static String[] supportPositions = {"6"};
}
