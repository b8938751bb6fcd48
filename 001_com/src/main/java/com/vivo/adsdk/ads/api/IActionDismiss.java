package com.vivo.adsdk.ads.api;

/**
 * 点击动作失效检测，如果其中一个动作失效了，回调后宿主根据type执行相应的操作
 */
public interface IActionDismiss {

    /**
     * ************************** 落地页 链路 **********************************
     */
    //已安装去应用首页
    int TYPE_LANDING_PAGE_2_OPEN_APP_LAUNCH = 100;

    //未安装去商店详情页
    int TYPE_LANDING_PAGE_2_OPEN_APP_STORE = 101;

    //调商店静默下载
    int TYPE_LANDING_PAGE_SERVICE_INTERFACE_APP_REQUEST = 102;

    //打开CommonWebView
    int TYPE_LANDING_PAGE_2_COMMON_WEB_VIEW_DP = 103;

    //网页跳转第4跳
    int TYPE_LANDING_PAGE_2_NULL_PATH = 104;

    //打开H5App
    int TYPE_LANDING_PAGE_2_START_H5APP = 105;

    //唤起微信关注
    int TYPE_LANDING_PAGE_2_SHARE_FRIEND_CIRCLE = 106;


    /**
     * ************************** DP 链路 **********************************
     */

    //: 1 URI_INTENT_SCHEME
    int TYPE_SELF_DP_LINK_2_URI_INTENT_SCHEME = 1;

    //: 2 Open App Launch 唤起指定应用首页
    int TYPE_SELF_DP_LINK_2_OPEN_APP_LAUNCH = 2;

    //: 3 Open App Store 唤起应用商店
    int TYPE_SELF_DP_LINK_2_OPEN_APP_STORE = 3;

    //: 4 Quick Link Url 跳转一个快应用地址
    int TYPE_SELF_DP_LINK_2_QUICK_LINK_URL = 4;

    //: 5 Ad Sdk Web View 通过SDK自带的WEB VIEW打开指定的URL
    int TYPE_SELF_DP_LINK_2_AD_SDK_WEB_VIEW = 5;

    //: 6 Open Url In Browser 用浏览器打开指定URL
    int TYPE_SELF_DP_LINK_2_OPEN_URL_IN_BROWSER = 6;

    //: 7 跳转到快应用 Hybrid Package
    int TYPE_SELF_DP_LINK_2_HYBRID_PACKAGE = 7;

    //: 8 跳转到微信小程序 WXMiniProgram
    int TYPE_SELF_DP_WX_MINI_PROGRAM = 8;


    //动作失效时回调宿主执行的动作
    void doActionDismiss(Runnable runnable, int type);
}
