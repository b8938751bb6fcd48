/*
 * Reports successful shares back to a web page. After ShareStatusBook handles a result, onOther
 * calls the page's JavaScript shareStatus function with a JSON summary when the status is 0.
 */
package com.torbedor.iReader.Platform.Share;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 网页分享，分享成功后回调页面的shareStatus
 */
public class ShareStatusWeb extends ShareStatusBook {


    public WebView mWebView;

    /**
     * 初始化分享控件
     *
     * @param webView webview
     */
    public ShareStatusWeb(WebView webView) {
        mWebView = webView;
    }

    /**
     * Sends type, pos, attr and way, where way is String.valueOf of the channel enum in lower
     * case. The JSON is inlined as the argument of a javascript: URL, and errors are only printed.
     */
    private void callShareStatusSuccess(MessageReq req) {

        try {
            JSONObject jo = new JSONObject();

            jo.put(ShareUtil.PSOT_BODY_MSGTYPE, req.mMsgType);
            jo.put(ShareUtil.PSOT_BODY_POS, req.mPos);
            jo.put(ShareUtil.PSOT_BODY_ATTRACT, req.mAttract);
            jo.put(ShareUtil.PSOT_BODY_WAY, String.valueOf(req.mEnum).toLowerCase());

            String str = jo.toString();
            mWebView.loadUrl("javascript:shareStatus(" + str + ")");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOther(MessageReq req, int status, String msg) {
        super.onOther(req, status, msg);

        // 分享成功回调
        switch (status) {
            case 0:
                callShareStatusSuccess(req);
                break;
            default:
                break;
        }
    }
}
