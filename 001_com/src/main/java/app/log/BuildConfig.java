package app.log;

public final class BuildConfig {
    public static final String BUILD_MODE = "release";
    public static final String LIBRARY_VARIANT = "StaticCpp";
    public static final String PACKAGE_NAME = "com.tencent.mmkv";
    public static final boolean DEBUG = false;
}
