/*
 * Posts a share request as a status to the Weibo open API, using the stored "weibo" access token.
 * onShare chooses the link to attach. A non-empty link is first sent to the short-URL endpoint,
 * and mEventListener stores the shortened result in mLinkURL before calling share(); an empty link
 * goes straight to share(). share() fits the status text into the 140-character budget and picks
 * one of three endpoints based on the image path. author() starts a third-party login whose
 * completion callback re-enters onEdit or onShare once the session is valid.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import thirdauthor.ThirdAuthorManager;

import net.UrlRewritingHttpClient;

import account.AuthListener;
import account.ThirdPartyLoginHelper;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.ThirdPartyLoginManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

import com.torbedor.net.BaseHttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

public class SharingSina extends ShareBase {

    /**
     * Length budget for the whole status, counted in Java chars by checkContentLength.
     */
    public static final int SHARE_CONTENT_MAX_LENGTH = 140;
    public final static String SINA_UPDATE_URL = "https://api.weibo.com/2/statuses/update.json";
    public final static String SINA_UPLOAD_URL = "https://upload.api.weibo.com/2/statuses/upload.json";
    public final static String SINA_SHORT_URL = "https://api.weibo.com/2/short_url/shorten.json";
    public final static String SINA_UPLOAD_URL_TEXT = "https://api.weibo.com/2/statuses/upload_url_text.json";

    public static final String PARAMS_TOKEN = "access_token";
    public static final String PARAMS_STATUS = "status";
    public static final String PARAMS_LONGURL = "url_long";

    /**
     * Link appended to the status. onShare sets it, a successful shortening replaces it with the
     * short URL, and share() turns null into the empty string.
     */
    public String mLinkURL;


    public SharingSina(Context ctx, MessageReq req) {
        super(ctx, req);
    }

    /**
     * 检测分享到新浪的内容长度
     */
    private String checkContentLength(String content, int alreadyTakeLength) {
        int length = content.length();
        StringBuilder sb = new StringBuilder();
        if (length > (SHARE_CONTENT_MAX_LENGTH - alreadyTakeLength)) {
            sb.append(content.subSequence(0, SHARE_CONTENT_MAX_LENGTH - alreadyTakeLength - 3));
            sb.append("...");
        } else {
            sb.append(content);
        }
        return sb.toString();
    }

    /**
     * Reads the token from ThirdAuthorManager on each call, and puts access_token before status in
     * insertion order.
     */
    private LinkedHashMap<String, String> handlerResult(Context ctx, String content) {
        LinkedHashMap<String, String> kvs = new LinkedHashMap<String, String>();
        String mToken = ThirdAuthorManager.getAccessToken(mCtx, "weibo");
        kvs.put(PARAMS_TOKEN, mToken);
        kvs.put(PARAMS_STATUS, content);
        return kvs;

    }

    /**
     * Uses the first entry of the urls array: its url_short when result is the string "true", null
     * otherwise; a JSON error leaves the empty string.
     */
    private String parserFinishURL(String result) {
        String shortURL = "";
        try {
            JSONObject jsonParser = new JSONObject(result);
            JSONArray jsonUrls = jsonParser.getJSONArray("urls");
            JSONObject jsonChild = jsonUrls.getJSONObject(0);
            if ("true".equals(jsonChild.getString("result"))) {
                shortURL = jsonChild.getString("url_short");
            } else {
                shortURL = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shortURL;

    }

    /**
     * 解析发布结果：0成功，1被禁止，2失败
     */
    private int handleResponse(String res) {
        int status = 2;
        try {
            JSONObject superResult = new JSONObject(res);
            if (superResult.has("error_code")) {
                String errorCode = superResult.getString("error_code");
                if (errorCode.equals("20019")) {
                    status = 1;
                } else {
                    status = 2;
                }
            } else {
                status = 0;
            }
        } catch (Exception e) {
            status = 2;
        }
        return status;
    }

    /**
     * Rewrites mReq.mContent in place: the speaker prefix plus the content, truncated, followed by
     * the fixed mention and the link.
     */
    private void share() {
        if (mLinkURL == null) {
            mLinkURL = "";
        }

        int mLinkLen = 0;
        if (!StringUtil.isEmpty(mLinkURL))
            mLinkLen = mLinkURL.length();
        // Default web speakers get no prefix, an empty speaker gets the read_share_content string,
        // and any other speaker is prepended as given.
        String speaker = ShareUtil.isDefaultWebSpeaker(mReq.mSpeaker) ? "" : StringUtil.isEmpty(mReq.mSpeaker) ? mCtx.getString(R.string.read_share_content) : mReq.mSpeaker;
        // 预留链接和固定后缀的长度
        mReq.mContent = checkContentLength(speaker + mReq.mContent, 11 + mLinkLen);
        mReq.mContent += "@PageTurner " + mLinkURL;

        final LinkedHashMap<String, String> kvs = handlerResult(mCtx, mReq.mContent);
        UrlRewritingHttpClient httpClient = new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest task, int event, Object result) {
                int errorType;
                // Event 0 fails with type 2. Event 5 carries the reply body as a String, which
                // handleResponse classifies. Every other event returns without a callback.
                switch (event) {
                    case 0:
                        errorType = 2;
                        break;
                    case 5:
                        String json = (String) result;
                        LOG.I("LOG", json);
                        errorType = handleResponse(json);
                        if (errorType == 0) {
                            onSuccess();
                            return;
                        }
                        break;
                    default:
                        return;
                }
                // Failure is reported only while mCtx is non-null, with errorType (1 or 2) as the
                // code.
                if (mCtx != null) {
                    onFail(errorType, mCtx.getString(R.string.tip_net_error));
                }
            }
        });

        String imagePath = "";
        if (mReq instanceof MessageReqBook) {
            imagePath = ((MessageReqBook) mReq).mImageURL;
        } else if (mReq instanceof MessageReqImage) {
            imagePath = ((MessageReqImage) mReq).mImageURL;
        } else if (mReq instanceof MessageReqLink) {
            imagePath = ((MessageReqLink) mReq).mImageURL;
        } else if (mReq instanceof MessageReqNote) {
            imagePath = ((MessageReqNote) mReq).mImageURL;
        }

        // With no image, text only is posted. An http(s) path, matched case-insensitively, goes as
        // a url field to the URL-text endpoint. Any other path is uploaded as a local file, with
        // the last flag true unless the message type equals ShareUtil.getTypeBook().
        if (StringUtil.isEmpty(imagePath)) {
            httpClient.post(SINA_UPDATE_URL, kvs);
        } else if (imagePath.toLowerCase().startsWith("http://") || imagePath.toLowerCase().startsWith("https://")) {
            kvs.put("url", imagePath);
            httpClient.post(SINA_UPLOAD_URL_TEXT, kvs);
        } else {
            httpClient.upload(SINA_UPLOAD_URL, kvs, imagePath, !mReq.mMsgType.equals(ShareUtil.getTypeBook()));
        }
    }

    private void parserURL(String longURL) {
        String mLongURL[] = new String[]{longURL};
        LinkedHashMap<String, String> kvs = new LinkedHashMap<String, String>();
        String token = ThirdAuthorManager.getAccessToken(mCtx, "weibo");
        kvs.put(PARAMS_TOKEN, token);
        kvs.put(PARAMS_LONGURL, mLongURL[0]);
        UrlRewritingHttpClient httpInstance = new UrlRewritingHttpClient(mEventListener);
        httpInstance.post(SINA_SHORT_URL, kvs);

    }

    /**
     * A non-empty short URL replaces mLinkURL and continues into share(). Event 0, or a short URL
     * that is empty, fails with code 2, falling back to the application string when mCtx is null;
     * other events are ignored.
     */
    public OnHttpEventListener mEventListener = new OnHttpEventListener() {
        @Override
        public void onHttpEvent(BaseHttpRequest task, int event, Object data) {
            switch (event) {
                case 0:
                    break;
                case 5:
                    String responseString = (String) data;
                    String shortURL = parserFinishURL(responseString);
                    if (!StringUtil.isEmpty(shortURL)) {
                        mLinkURL = shortURL;
                        share();
                        return;
                    }
                    break;
                default:
                    return;
            }
            String tip = mCtx == null ? APP.getString(R.string.tip_net_error) : mCtx.getString(R.string.tip_net_error);
            onFail(2, tip);


        }

    };

    @Override
    public boolean isSessionValid() {
        return ThirdAuthorManager.isAuthorized(mCtx, "weibo");
    }

    @Override
    public void author() {
        ThirdPartyLoginManager req = new ThirdPartyLoginManager();
        req.setCallback(mIBundingAccountCallback);
        req.setAccountChangeCallback(mAccountChangeCallback);
        req.setBindMe(true);
        ThirdPartyLoginHelper launcher = new ThirdPartyLoginHelper(req);
        launcher.startLogin(mCtx, "weibo");
    }

    /**
     * Allows the change only when there was no previous account or the new one equals it; for
     * example, old "a" to new "b" is refused.
     */
    public IAccountChangeCallback mAccountChangeCallback = new IAccountChangeCallback() {
        @Override
        public boolean onBeforeAccountChange(String oldAccount, String newAccount) {// 这里返回false表示不让修改用户ID
            if (StringUtil.isEmptyOrNull(oldAccount)) {// 原账户名为空，则允许修改ID
                return true;
            }
            if (!StringUtil.isEmptyOrNull(oldAccount) && oldAccount.equals(newAccount)) {// 新旧账号名称一样，允许修改
                return true;
            }
            return false;
        }

        @Override
        public boolean onAfterAccountChange(String oldAccount, String newAccount) {
            return true;
        }

    };

    public AuthListener mIBundingAccountCallback = new AuthListener() {

        @Override
        public void onBundStart() {
        }

        @Override
        public void onBundComplete(boolean success, int error, Map<String, String> platform) {
            // A failed login with no session shows a toast. Whenever the session is valid, even if
            // success is false, sharing resumes through the edit screen unless isHideEdit asks to
            // share directly.
            if (!isSessionValid() && !success) {
                APP.showToast(R.string.authorize_failure);
            } else if (isSessionValid()) {
                if (!mReq.isHideEdit)
                    onEdit();
                else
                    onShare();
            }

        }

        @Override
        public void onBundCancel() {
        }

    };

    @Override
    public void onShare() {
        // Book links fall back to the default share URL when empty, and link requests keep theirs
        // as given. Notes and images leave mLinkURL as it was, which is null on a fresh instance.
        if (mReq instanceof MessageReqBook) {
            mLinkURL = ((MessageReqBook) mReq).mLinkURL;
            if (StringUtil.isEmpty(mLinkURL)) {
                mLinkURL = ShareUtil.getDefaultShareURL();
            }
        } else if (mReq instanceof MessageReqLink) {
            mLinkURL = ((MessageReqLink) mReq).mLinkURL;
        } else if (mReq instanceof MessageReqNote) {

        } else if (mReq instanceof MessageReqImage) {

        }
        // A non-empty link is shortened first, so in that case share() runs later from
        // mEventListener instead of here.
        if (StringUtil.isEmpty(mLinkURL))
            share();
        else
            parserURL(mLinkURL);
    }

}
