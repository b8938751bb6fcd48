/*
 * Compile-time build constants: release build type, empty flavor, package name, version name and
 * code, and debugging switched off.
 */
package zd;

public final class BuildInfo {

    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final String PACKAGE_NAME = "com.torbedor.net";
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final boolean DEBUG = false;

}
