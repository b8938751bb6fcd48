/*
 * Integer codes for the ad resource type: lock screen, splash or native.
 */
package com.vivo.adsdk.ads.interactive;

public interface ResType
{

  public static final int RES_TYPE_LOCK_SCREEN = 0;
  public static final int RES_TYPE_NATIVE = 2;
  public static final int RES_TYPE_SPLASH = 1;

}
