/*
 * Ad fields, each pairing a string key with a type code; both values are copied from VivoKeyConst
 * when the enum class initialises.
 */
package com.vivo.adsdk.ads.interactive;

public enum VivoKey
{
 KEY_AD_TITLE(VivoKeyConst.KEY_AD_TITLE, VivoKeyConst.KEY_TYPE_TEXT),
 KEY_AD_DESC(VivoKeyConst.KEY_AD_DESC, VivoKeyConst.KEY_TYPE_TEXT);

 private String key;
 private int keyType;

 private VivoKey(String paramString, int paramInt)
  {
    this.key = paramString;
    this.keyType = paramInt;
  }


  public String getKey()
  {
    return this.key;
  }

  public int getKeyType() {
    return this.keyType;
  }

  /**
   * Enum constants are shared, so this change is seen by every user of the constant.
   */
  public void setKey(String paramString)
  {
    this.key = paramString;
  }

  public void setKeyType(int paramInt) {
    this.keyType = paramInt;
  }
}
