/*
 * Runs on the UI thread, posted by WxShareBridge.shareFriendCircle, and checks each precondition
 * for sharing a page to the timeline. It creates and registers the API object on the bridge. It
 * then requires a page URL that passes the whitelist, share JSON that parses, an installed WeChat
 * client, and a non-empty url and title. Success hands off to BuildWebpageMessageTask on the image
 * executor. Each failure returns early, most of them with a toast and a failure report.
 */
package com.vivo.adsdk.common.web.jsbridge;

import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.imp.VivoADSDKImp;
import com.vivo.adsdk.common.util.DataReportUtil;
import com.vivo.adsdk.common.popup.ToastHelper;
import com.vivo.adsdk.common.util.thread.ThreadUtils;
import com.vivo.adsdk.common.web.whitelist.WhitelistManager;
import com.vivo.ic.jsonparser.JsonParserUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ShareTask implements Runnable {
    final WxShareBridge bridge;
    final String callback;
    final String info;

    @Override
    public void run() {

        String wxAppId = VivoADSDKImp.getInstance().getWXAppId();
        // Without a configured app id the request ends silently, with no callback, toast or
        // report.
        if (TextUtils.isEmpty(wxAppId)) {
            return;
        }

        // SendWxRequestTask later reads the API object stored here, so it must be set before the
        // build task is scheduled.
        WxShareBridge.setWxApi(bridge,WXAPIFactory.createWXAPI(WxShareBridge.getContext(bridge), wxAppId, true));
        WxShareBridge.getWxApi(bridge).registerApp(wxAppId);

        String currentUrl = "";
        try {
            currentUrl = WxShareBridge.getWebView(bridge).getUrl();
        } catch (Exception e) {

        }

        // A getUrl failure leaves currentUrl empty, which also ends the request here silently.
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }

        // A blocked page is reported with reason 1, and the separate data report uses code 5.
        if (!WhitelistManager.getInstance().isWxShareAllowed(currentUrl)) {
            ToastHelper.showToast(WxShareBridge.getContext(bridge), "当前安全设置不允许该页面调用广告接口!", Toast.LENGTH_LONG);
            bridge.reportShareResult(1, info, 1);
            DataReportUtil.reportWebViewWhiteListBlock(WxShareBridge.getSourceTag(bridge), WxShareBridge.getAdModel(bridge),
                    5, currentUrl);
            return;
        }

        // build share data
        WxShareBridge.ShareInfo shareInfo = bridge.new ShareInfo();
        try {
            // The page sends the keys url, title, desc and img. Invalid JSON is reported with
            // reason 2 and, unlike the last branch, no page callback is made.
            JSONObject shareJson = new JSONObject(info);
            shareInfo.url = JsonParserUtil.getString("url", shareJson);
            shareInfo.title = JsonParserUtil.getString("title", shareJson);
            shareInfo.desc = JsonParserUtil.getString("desc", shareJson);
            shareInfo.imageUrl = JsonParserUtil.getString("img", shareJson);
        } catch (JSONException e) {
            ToastHelper.showToast(WxShareBridge.getContext(bridge), "关注失败", Toast.LENGTH_SHORT);
            bridge.reportShareResult(1, info, 2);
            return;
        }
        // desc and img may be empty here; an unusable img fails later, when the thumbnail is
        // fetched.
        if (WxShareBridge.getWxApi(bridge).isWXAppInstalled() && !TextUtils.isEmpty(shareInfo.url) && !TextUtils.isEmpty(shareInfo.title)) {
            ThreadUtils.imageExecute(new BuildWebpageMessageTask(this, shareInfo));
            return;
        }
        // Covers a missing client as well as an empty url or title; all are reported with reason
        // 2.
        WxShareBridge.invokeJsCallbackOf(bridge,callback, "false", "1");
        ToastHelper.showToast(WxShareBridge.getContext(bridge), "关注失败", Toast.LENGTH_SHORT);
        bridge.reportShareResult(1, info, 2);
    }

    public ShareTask(WxShareBridge wxShareBridge, String shareJson, String callbackName) {
        bridge = wxShareBridge;
        info = shareJson;
        callback = callbackName;
    }
}
