/*
 * Browser ad result: picture URI or bytes with a type code, page colors, a shadow flag, and
 * exposure, click and deep-link failure reporting against the ad's container view.
 */
package com.vivo.adsdk.ads.natived;

import android.view.View;

import java.nio.ByteBuffer;

public interface BrowserADResponse {
    /**
     * Picture type codes, compared against the value from getPictureType.
     */
    public static final int PICTURE_TYPE_PIC = 1;
    public static final int PICTURE_TYPE_PIC_WEBP = 2;
    public static final int PICTURE_TYPE_GIF = 3;
    public static final int PICTURE_TYPE_GIF_WEBP = 4;
    public static final int PICTURE_TYPE_JSON = 5;
    public static final int PICTURE_TYPE_ZIP = 6;
    public boolean isShadow();
	public String getPictureUri();
	public void onExposured(View adItemContainer);
	public void onClicked(View adItemContainer);
	public String getBackgroundColor();
    public String getSearchColor();
    public String getStatusBarColor();
    public int getPictureType();
    public ByteBuffer getPictureBytes();
    public void reoprtDeepLinkFailure(String jsonStr);
    public int getFileFlag();
}
