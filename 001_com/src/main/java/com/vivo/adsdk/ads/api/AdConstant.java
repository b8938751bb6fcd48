/*
 * Groups the integer codes the SDK uses for ad style, creative layout mode, app install status and
 * ad source. The values are not contiguous, so they act only as identifiers.
 */
package com.vivo.adsdk.ads.api;

public interface AdConstant {

    interface AdStyle {
        int AD_WEBSITE = 1;
        int AD_APP_DOWNLOADER = 2;
        int AD_BRAND = 3;
        int AD_APP_DOWNLOADER_NO_BTN = 4;
        int AD_H5 = 5;
        int AD_H5_NO_BT = 6;
        int AD_INTERNAL_PROMOTION = 7;
        int AD_RPK = 8;
        int AD_REWARDED_VIDEO = 9;
        int AD_WECHAT_FOLLOW = 10;
        /**
         * 16 follows 10 with no values in between, so the style codes cannot index an array.
         */
        int AD_DESKTOP = 16;// 桌面图标样式
    }

    interface MODE {
        int MODE_UNKNOW = -1;
        int MODE_LARGE = 1;  //大图
        int MODE_SMALL = 2;   //小图
        int MODE_GROUP = 3;    //组图
        /**
         * Mode values skip 4 and jump from 5 to 10.
         */
        int MODE_VIDEO_H_P = 5;   //横版视频
        int MODE_VIDEO_V_P = 10;   //竖版视频
    }

    interface AppStatus {
        int STATUS_UNKNOWN = -1;
        int STATUS_NOT_INSTALLED = 0;
        int STATUS_INSTALLED = 1;
        int STATUS_DETAIL = 2;
    }

    interface AdSourceType {
        int SOURCE_VIVO = 1;
    }
}
