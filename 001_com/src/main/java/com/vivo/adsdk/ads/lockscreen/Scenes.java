/*
 * Integer codes for lock screen scenes: none, bright screen, sliding, bright-to-sliding, and a
 * button click while bright.
 */
package com.vivo.adsdk.ads.lockscreen;

public class Scenes {
    /**NONE*/
    public static final int NONE = 0;
    /**BRIGHT_SCREEN*/
    public static final int BRIGHT_SCREEN = 1;
    /**SLIDING_SCREEN*/
    public static final int SLIDING_SCREEN = 2;
    /**MOVE TO SLIDING*/
    public static final int BRIGHT_TO_SLIDING = 3;
    /**BRIGHT_CLICK_BTN*/
    public static final int BRIGHT_CLICK_BTN = 4;
}
