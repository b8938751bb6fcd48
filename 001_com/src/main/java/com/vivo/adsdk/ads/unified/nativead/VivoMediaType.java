/*
 * Integer codes for where the ad is shown, passed as mediaType.
 */
package com.vivo.adsdk.ads.unified.nativead;

public interface VivoMediaType{
    /**
     * 默认信息流或搜索页
     */
    int MEDIA_TYPE_SDK_DEFAULT=0;

    /**
     * 负一屏
     */
    int MEDIA_TYPE_NEGATIVE_ONE_SCREEN=1;
}
