/*
 * Ad field keys and type codes, copied into VivoKey when that enum initialises, so later
 * reassigning these non-final fields leaves VivoKey unchanged.
 */
package com.vivo.adsdk.ads.interactive;

public class VivoKeyConst
{

  public  static String KEY_AD_TITLE = "ad_title";
  public static String KEY_AD_DESC = "ad_description";
  public static int KEY_TYPE_IMAGE = 0;
  public static int KEY_TYPE_TEXT = 1;
  public static int KEY_TYPE_INT = 2;

}
