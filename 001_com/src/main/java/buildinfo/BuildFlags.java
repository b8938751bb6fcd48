package buildinfo;

/**
 * Static final primitives and Strings are compile-time constants that callers inline, so changing
 * them needs callers rebuilt. The Boolean fields are not inlined.
 */
public final class BuildFlags {
    public static final String packageName = "com.example.bookapp";
    public static final String flavor = "huayu";
    public static final boolean debug = false;
    public static final Boolean baseFlag = false;
    public static final boolean logEnabled = false;
    /**
     * Boxed Booleans are set in declaration order, so these must stay below baseFlag or they would
     * read null.
     */
    public static final Boolean derivedFlag = BuildFlags.baseFlag;
    public static final Boolean inheritedFlag = BuildFlags.derivedFlag;
    public static final Boolean enabledFlag = true;
    public static final String buildType = "release";
    public static final String environment = "release";
    public static final String versionName = "10.2.1";
    public static final int versionCode = 202212100;
    public static final String iCloudUrl = "https://cloud.example";
    public static final String appId = "396044";
    public static final String apiUrl = "https://api.example";
    public static final String channelId = "120050";
    public static final String appName = "BookAppGlobal";
    /** Lists give their rows content descriptions for screen readers. */
    public static final boolean contentDescEnabled = true;
    /** The store screen reads the book id, name and author of its intent when no page bundle comes. */
    public static final boolean readBookExtras = true;
}
