package app.config;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.example.android.ui_lib";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String CHANNEL = "";
    @Deprecated
    public static final String PACKAGE_NAME_LEGACY = "com.example.android.ui_lib";
}
