// Stand-in for the vivo union ad SDK's NativeResponse (not served here): one loaded native ad.
// No ad is ever loaded here, so nothing implements it.
package com.vivo.ad.nativead;

import android.graphics.Bitmap;
import android.view.View;

public interface NativeResponse {
    int getAdType();

    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    Bitmap getAdLogo();

    int getAPPStatus();

    void onExposured(View view);

    void onClicked(View view);
}
