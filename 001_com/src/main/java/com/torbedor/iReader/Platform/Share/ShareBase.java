/*
 * Base class for channel handlers, holding the request, context and status listener. Subclasses
 * supply the session check, authorization and sending; the base reports outcomes to the listener
 * (0 success, 8 open the editor, or a failure code from the caller). After a success it posts a
 * signed share report to the server.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Context;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.OnHttpEventListener;

import java.util.Map;

import net.UrlRewritingHttpClient;
import account.AccountAuthBase;
import thirdauthor.ThirdAuthorManager;

public abstract class ShareBase {
    public IShareStatus mIShareStatus;
    public MessageReq mReq;
    public Context mCtx;

    public ShareBase(Context ctx, MessageReq req) {
        mCtx = ctx;
        mReq = req;
    }

    abstract public boolean isSessionValid();

    abstract public void author();

    abstract public void onShare();

    /**
     * Clears this handler's references; afterwards mReq is null, so any method that reads mReq
     * cannot run again.
     */
    private void recycle() {
        mReq = null;
        mCtx = null;
        mIShareStatus = null;
    }

    public void onCallBackServer() {
        // WEIXIN_FRIEND shares are not reported by this method.
        if (mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
            return;
        }
        String host = URL.appendURLParam("https://uc.books.example/user/scomm/share_report");

        String userName = Account.getInstance().getUserName();
        String shareKey = "";

        // shareKey is the channel's app id from ThirdAuthorManager; channels not listed here, such
        // as SMS or OTHER, send an empty key.
        if (mReq.mEnum == ShareEnum.QQ || mReq.mEnum == ShareEnum.QQ_ZONE) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "qq");
        } else if (mReq.mEnum == ShareEnum.WEIBO) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "weibo");
        } else if (mReq.mEnum == ShareEnum.WEIXIN || mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "weixin");
        } else if (mReq.mEnum == ShareEnum.ALIPAY) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "ap_share");
        } else if (mReq.mEnum == ShareEnum.FB) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "facebook");
        } else if (mReq.mEnum == ShareEnum.GPLUS) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "google_plus");
        } else if (mReq.mEnum == ShareEnum.LINE) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "line");
        }

        // The map is built and signed before recycle, because recycle sets mReq and mCtx to null.
        Map<String, String> map = mReq.getAttractMap(userName, shareKey);

        AccountAuthBase.signParams(map);
        recycle();
        // recycle runs again when the client reports action 0.
        new UrlRewritingHttpClient((obj1, action, result) -> {
            if (action == 0) {
                recycle();
            }
        }).postForm(host, map);
    }

    /**
     * Same report as onCallBackServer, but WEIXIN_FRIEND is included, a key is set only for QQ,
     * Weibo and WeChat, the fields are not cleared, and the response is ignored.
     */
    public void onCallBackServerNew() {
        String host = URL.appendURLParam("https://uc.books.example/user/scomm/share_report");

        String userName = Account.getInstance().getUserName();
        String shareKey = "";
        if (mReq.mEnum == ShareEnum.QQ || mReq.mEnum == ShareEnum.QQ_ZONE) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "qq");
        } else if (mReq.mEnum == ShareEnum.WEIBO) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "weibo");
        } else if (mReq.mEnum == ShareEnum.WEIXIN || mReq.mEnum == ShareEnum.WEIXIN_FRIEND) {
            shareKey = ThirdAuthorManager.getAppId(mCtx, "weixin");
        }
        Map<String, String> map = mReq.getAttractMap(userName, shareKey);

        AccountAuthBase.signParams(map);

        new UrlRewritingHttpClient(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int action, Object result) {


            }
        }).postForm(host, map);
    }

    /**
     * mCtx must be an Activity for this cast; status 8 is posted on the UI thread for the listener
     * to show the edit step.
     */
    public void onEdit() {
        ((Activity) mCtx).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mIShareStatus != null) {
                    mIShareStatus.onShareStatus(mReq, 8, "");
                }
            }
        });
    }

    /**
     * The caller's code and message go to the listener, then this handler's fields are cleared.
     */
    public void onFail(int code, String msg) {
        if (mIShareStatus != null) {
            mIShareStatus.onShareStatus(mReq, code, msg);
        }

        Share.getInstance().recycle();
        recycle();
    }

    /**
     * onCallBackServer clears mReq, so Share's callbacks, which check that mBase.mReq is non-null,
     * ignore a second success for the same handler.
     */
    public void onSuccess() {
        if (mIShareStatus != null) {
            mIShareStatus.onShareStatus(mReq, 0, "");
        }

        onCallBackServer();
        Share.getInstance().recycle();
    }

    public void setIShareStatus(IShareStatus i) {
        mIShareStatus = i;
    }
}
