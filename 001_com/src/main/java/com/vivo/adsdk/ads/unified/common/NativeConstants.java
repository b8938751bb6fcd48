/*
 * Holds a single int constant, NEW_DISLIKE, set to 1.
 */
package com.vivo.adsdk.ads.unified.common;

public class NativeConstants {
    public static final int NEW_DISLIKE = 1;
}
