package com.vivo.adsdk.common.constants;

/**
 * Constants shared across the ad SDK.
 */
public class VivoADConstants {
    /** Folder for downloaded ad materials; empty means the app's files directory. */
    public static String VIVO_SDK_FILES_PATH = "";

    /** Where a click on an ad leads. */
    public enum AdJumpType {
        APP, APP_LAUNCH, APP_STORE, H5_BORWSER, H5_DOWNLOAD, H5_SDK, REAL_DEEPLINK, SELF_DEFINE, URL
    }

    /** Why a splash ad went away. */
    public enum DismissReason {
        CLICK_AD, COUNT_FINISH, SKIP_AD
    }
}
