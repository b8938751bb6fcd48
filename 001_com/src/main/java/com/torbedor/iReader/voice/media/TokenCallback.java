/*
 * Handles the HTTP reply to a playback token request made under one request key and quality. A
 * failure event only shows a toast. A reply event parses code, message and body, then posts a
 * TokenPostTask to the controller's handler when the code is 0 and a token came back. Otherwise it
 * either sends a 412 message carrying the error details or posts a ReloadTask, depending on
 * whether ClubFeeHelper reports the book as playing. The controller's mLastRequestKey and mVipCode
 * are written directly in this callback.
 */
package com.torbedor.iReader.voice.media;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import app.fee.ClubFeeHelper;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback implements HttpEventListener {
    final int quality;
    final String requestKey;
    final ClubPlayerController controller;

    public TokenCallback(ClubPlayerController controller, String requestKey, int quality) {
        this.controller = controller;
        this.requestKey = requestKey;
        this.quality = quality;
    }

    @Override
    public void onHttpEvent(BaseHttpRequest httpRequest, int eventCode, Object obj) {
        switch (eventCode) {
            case 0:
                APP.showToast(R.string.drm_alubum_requst_token_fail);
                break;
            case 5:
                // The key is stored before the reply is checked, so a failed reply also becomes
                // the last request key.
                controller.mLastRequestKey = requestKey;
                final String result = (String) obj;
                // These defaults decide failed parses: if the JSON cannot be read, code stays 0
                // but token stays empty, so the failure branch runs with an empty message.
                int code = 0;
                String msg = "";
                String token = "";
                String type = "";
                int vipStatus = 0;

                try {
                    JSONObject json = new JSONObject(result);
                    code = json.optInt("code");
                    msg = json.optString("msg");
                    JSONObject body = json.optJSONObject("body");
                    // If "body" is absent the body fields keep their defaults.
                    if (body != null) {
                        vipStatus = body.optInt("vipStatus");
                        // Written from any body that is present, including one from a failed
                        // reply.
                        controller.mVipCode = body.optString("vipCode");
                        token = body.optString("token");
                        type = body.optString("type");
                    }
                } catch (JSONException e) {
                    LOG.e(e);
                }
                boolean unlogin = false;
                if (code == 0 && !TextUtils.isEmpty(token)) {
                    controller.mHandler.post(new TokenPostTask(this, token, type));
                } else {
                    // Built from the controller's current ids, not the ids the request was made
                    // for.
                    DrmResultInfo info = new DrmResultInfo(code, msg, controller.mBookId, controller.mChapterId, vipStatus);
                    Message message = Message.obtain();
                    message.what = 412;
                    message.arg1 = info.bookId;
                    message.arg2 = info.chapterId;
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TOKEN_INVALID_MSG", info.msg);
                    // Only code 50000 marks the user as not logged in.
                    unlogin = code == 50000 ? true : false;
                    bundle.putBoolean("KEY_TOKEN_UN_LOGIN", unlogin);
                    bundle.putInt("KEY_DRM_STATUS", info.mStatus);
                    message.setData(bundle);
                    boolean isPlaying = ClubFeeHelper.getInstance().isPlayingChapter(controller.mBookId);
                    if (isPlaying)//点击暂停时,取消播放不需要提示token失效
                    {
                        controller.mHandler.sendMessage(message);
                    } else {
                        controller.mHandler.post(new ReloadTask(this));
                    }
                }
                break;
            default:
                break;
        }
    }
}
