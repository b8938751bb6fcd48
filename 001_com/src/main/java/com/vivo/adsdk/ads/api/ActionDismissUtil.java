/*
 * Turns IActionDismiss type codes into short Chinese scene labels. Landing-page codes 100 to 106
 * get labels that start with LDY, and deep-link codes 1 to 8 get labels that start with DP. Any
 * code outside those fifteen constants falls to a generic default.
 */
package com.vivo.adsdk.ads.api;

public class ActionDismissUtil {



    /**
     * Uses a plain switch over constants; for example 101 returns the LDY label for going to the
     * store detail page, and 5 returns the DP label for opening the landing page.
     */
    public static String getSceneName(int type) {
        String info;
        switch (type) {
            // Codes 100 to 106 cover the landing-page actions declared in IActionDismiss.
            case IActionDismiss.TYPE_LANDING_PAGE_2_OPEN_APP_LAUNCH:
                info = "LDY已安装去应用首页";
                break;
            case IActionDismiss.TYPE_LANDING_PAGE_2_OPEN_APP_STORE:
                info = "LDY未安装去商店详情页";
                break;
            case IActionDismiss.TYPE_LANDING_PAGE_SERVICE_INTERFACE_APP_REQUEST:
                info = "LDY调商店静默下载";
                break;
            case IActionDismiss.TYPE_LANDING_PAGE_2_COMMON_WEB_VIEW_DP:
                info = "LDY打开CommonWebView";
                break;
            case IActionDismiss.TYPE_LANDING_PAGE_2_NULL_PATH:
                info = "LDY网页跳转第4跳";
                break;
            case IActionDismiss.TYPE_LANDING_PAGE_2_START_H5APP:
                info = "LDY打开H5App";
                break;
            case IActionDismiss.TYPE_LANDING_PAGE_2_SHARE_FRIEND_CIRCLE:
                info = "LDY唤起微信关注";
                break;
            // Codes 1 to 8 cover the deep-link actions; they do not overlap the 100 range, so each
            // code maps to exactly one label.
            case IActionDismiss.TYPE_SELF_DP_LINK_2_URI_INTENT_SCHEME:
                info = "DP已安装去详情";
                break;
            case IActionDismiss.TYPE_SELF_DP_LINK_2_OPEN_APP_LAUNCH:
                info = "DP已安装去应用首页";
                break;
            case IActionDismiss.TYPE_SELF_DP_LINK_2_OPEN_APP_STORE:
                info = "DP未安装去商店详情页";
                break;
            case IActionDismiss.TYPE_SELF_DP_LINK_2_QUICK_LINK_URL:
                info = "DP跳转到快应用";
                break;
            case IActionDismiss.TYPE_SELF_DP_LINK_2_AD_SDK_WEB_VIEW:
                info = "DP打开落地页";
                break;
            case IActionDismiss.TYPE_SELF_DP_LINK_2_OPEN_URL_IN_BROWSER:
                info = "DP打开Vivo浏览器";
                break;
            case IActionDismiss.TYPE_SELF_DP_LINK_2_HYBRID_PACKAGE:
                info = "DP打开快应用";
                break;
            case IActionDismiss.TYPE_SELF_DP_WX_MINI_PROGRAM:
                info = "DP跳转微信小程序";
                break;
            // Unknown codes, such as 0 or 107, return a generic prefix ending in a colon instead
            // of a scene name.
            default:
                info = "正在操作的业务是：";
                break;
        }
        return info;
    }
}
