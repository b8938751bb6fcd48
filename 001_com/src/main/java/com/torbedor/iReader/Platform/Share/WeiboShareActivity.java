/*
 * Shares text and an optional image through the Weibo SDK and reports the outcome. onCreate reads
 * the "status" and "pic" extras, registers the app with the SDK and sends the message at once. The
 * SDK's answer comes back through onActivityResult or onNewIntent, which pass it to
 * doResultIntent. The SDK then calls onComplete, onCancel or onError, which report 1, -1 or 0 to
 * Share.getInstance() and close the activity. onResume closes the activity if it is resumed again
 * before any result intent arrives.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import thirdauthor.ThirdAuthorManager;

public class WeiboShareActivity extends Activity implements WbShareCallback {

    public IWBAPI wbApi;
    public String statusText; //微博分享文本内容
    public String picPath; //微博分享的图片地址
    public long startTime;
    public boolean isCreating = true; //标记，生命周期oncreate执行时为true，onCreate执行结束设置为false
    public boolean HasNewIntetn = false;
    public boolean HasResumed = false;

    /**
     * An empty or null text or image path leaves that part of the message unset; when both are
     * empty the message is still sent, with neither part.
     */
    public final void shareContent(String text, String imgPath) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        if (!TextUtils.isEmpty(text)) {
            TextObject textObject = createTextObject(text);
            multiMessage.textObject = textObject;
        }
        if (!TextUtils.isEmpty(imgPath)) {
            ImageObject imageObject = createImageObject(imgPath);
            multiMessage.imageObject = imageObject;
        }
        wbApi.shareMessage(WeiboShareActivity.this, multiMessage, false);
    }

    public final TextObject createTextObject(String text) {
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }

    public final ImageObject createImageObject(String imgPath) {
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imgPath;
        return imageObject;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK reads the result from the intent and calls back onComplete, onCancel or onError
        // on this activity.
        wbApi.doResultIntent(data, this);
    }

    @Override
    public void onCancel() {
        Share.getInstance().onShareWeiboCallback(-1);
        finish();
    }

    @Override
    public void onComplete() {
        Share.getInstance().onShareWeiboCallback(1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras there is nothing to share, and wbApi is never created, so the activity
        // closes before any SDK call.
        if (bundle == null) {
            finish();
            return;
        }
        wbApi = WBAPIFactory.createWBAPI(this);
        String appId = ThirdAuthorManager.getAppId(this, "weibo");
        AuthInfo authInfo = new AuthInfo(this, appId, "https://www.bookapp.example", "follow_app_official_microblog");
        wbApi.registerApp(this, authInfo);
        // Missing extras default to empty strings, which shareContent skips.
        statusText = bundle.getString("status", "");
        picPath = bundle.getString("pic", "");

        shareContent(statusText, picPath);

        isCreating = false;
    }

    @Override
    public void onError(UiError error) {
        Share.getInstance().onShareWeiboCallback(0);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        wbApi.doResultIntent(intent, this);
        // Marks that a result arrived, so the next onResume does not close the activity.
        HasNewIntetn = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreate and only sets HasResumed; a later resume with no
        // onNewIntent call in between closes the activity without reporting anything to Share.
        if (HasResumed) {
            if (!HasNewIntetn) {
                finish();
            }
        } else {
            HasResumed = true;
        }
    }
}
