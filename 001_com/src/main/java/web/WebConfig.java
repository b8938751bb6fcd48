/*
 * Web module constants: the API package name, an empty string, a -1 sentinel, and a release
 * variant with debug off.
 */
package web;

public final class WebConfig {

    public static final String WEB_API_PACKAGE = "com.torbedor.eva.web.api";
    public static final String EMPTY_STRING = "";
    public static final int NO_VALUE = -1;
    public static final String BUILD_VARIANT = "release";
    public static final boolean DEBUG_MODE = false;

}
