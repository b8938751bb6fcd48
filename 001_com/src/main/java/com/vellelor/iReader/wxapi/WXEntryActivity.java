/*
 * Handles callbacks from the WeChat Open SDK. onCreate and onNewIntent pass the current intent to
 * a newly registered API, which calls back into onReq or onResp. Requests either return to
 * WelcomeActivity or, for show-message requests, turn the message's extension data or attached
 * file into an intent for WelcomeActivity. Responses go to ThirdAuthorManager first and are
 * treated as share results only when it declines them, which updates the Share singleton and shows
 * a toast. Every branch of onReq and onResp ends in finish(), so the activity lasts for a single
 * callback.
 */
package com.vellelor.iReader.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.vellelor.iReaderFree.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;

import org.json.JSONObject;

import thirdauthor.ThirdAuthorManager;
import thirdauthor.WeixinApiHelper;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {
    public final void returnToWelcome() {
        Intent toWelcome = new Intent(this, WelcomeActivity.class);
        startActivity(toWelcome);
        finish();
    }

    /**
     * Rejects "." and "..", and any name containing a slash, backslash or NUL, so extInfo stays a
     * single path component when it is appended to a directory. The name must not be null; the
     * empty check in the caller ensures this.
     */
    private static boolean isPlainFileName(String name) {
        return !".".equals(name) && !"..".equals(name) && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0;
    }

    /**
     * Chooses one of three routes. Without a file path or name, it acts on messageExt. With a name
     * that is not plain, it only opens WelcomeActivity. Otherwise it resolves the file next to
     * filePath and opens it. Any exception, such as another media type, bad Base64 or bad JSON, is
     * logged, and the finally block still finishes the activity.
     */
    public final void handleShowMessage(ShowMessageFromWX.Req req) {

        try {
            WXMediaMessage message = req.message;
            // Any other media object type throws ClassCastException here, which the catch below
            // absorbs.
            WXAppExtendObject appExtendObject = (WXAppExtendObject) message.mediaObject;
            String fileName = appExtendObject.extInfo;
            File file;
            if (TextUtils.isEmpty(appExtendObject.filePath) || TextUtils.isEmpty(fileName)) {
                if (TextUtils.isEmpty(message.messageExt)) {
                    Intent intent = new Intent(WXEntryActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                } else if (message.messageExt.equals("from=weixin_papay")) {
                    WXEntryActivity.this.sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_WX_REGISTER_OK"));
                } else {

                    // Any other messageExt is read as Base64-encoded JSON, and a decode or parse
                    // failure ends in the catch. For example, a JSON object with Action
                    // "third_part_jump" gains fromSource "WeixinDirect" and is re-encoded as the
                    // data Uri after the scheme prefix. Any other Action leaves the intent without
                    // data but still with needSkipMain.
                    String ext = new String(Base64.decode(message.messageExt, Base64.DEFAULT));
                    Intent mainIntent = new Intent(WXEntryActivity.this, WelcomeActivity.class);
                    mainIntent.putExtra("needSkipMain", true);
                    JSONObject jsonObject = new JSONObject(ext);
                    if ("third_part_jump".equals(jsonObject.optString("Action"))) {
                        jsonObject.put("fromSource", "WeixinDirect");
                        mainIntent.setData(Uri.parse("zhangyueireader://" + Base64.encodeToString(jsonObject.toString().getBytes(), Base64.DEFAULT)));
                    }
                    startActivity(mainIntent);
                }

            } else {
                if (!isPlainFileName(fileName)) {
                    Intent intent = new Intent(WXEntryActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    return;
                }
                // When the file at filePath exists, it is renamed to extInfo in the directory that
                // FILE.getPath returns, unless the two paths already match.
                if ((file = new File(appExtendObject.filePath)).exists()) {
                    fileName = FILE.getPath(appExtendObject.filePath) + fileName;
                    if (!appExtendObject.filePath.equals(fileName)) {
                        // The exists check on the new path below decides whether the rename
                        // worked. If the rename failed, the user gets the plain welcome screen.
                        file.renameTo(new File(fileName));
                    }
                    file = new File(fileName);
                    if (file.exists()) {
                        Intent mainIntent = new Intent(this, WelcomeActivity.class);
                        // CLEAR_TOP removes activities above an existing WelcomeActivity, and the
                        // file Uri in the data field tells it what to open.
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.setData(Uri.fromFile(file));
                        WXEntryActivity.this.startActivity(mainIntent);
                    } else {
                        Intent intent = new Intent(WXEntryActivity.this, WelcomeActivity.class);
                        startActivity(intent);
                    }
                    return;
                }
                // If filePath no longer exists, the file may already carry the extInfo name, so
                // that path is tried directly.
                fileName = FILE.getPath(appExtendObject.filePath) + fileName;
                file = new File(fileName);

                if (file.exists()) {
                    Intent mainIntent = new Intent(this, WelcomeActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.setData(Uri.fromFile(file));
                    WXEntryActivity.this.startActivity(mainIntent);
                } else {
                    Intent intent = new Intent(WXEntryActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
            LOG.E("LOG", e.getMessage(), e.getCause());
        } finally {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // handleIntent dispatches synchronously to onReq or onResp on this activity.
        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that getIntent below returns the new intent instead of the
        // one that started the activity.
        setIntent(intent);

        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // A get-message request only returns to the welcome screen, and unknown request types just
        // finish.
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                returnToWelcome();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) baseReq);
                break;

            default:
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses already handled here get no share result
        if (ThirdAuthorManager.handleWeixinResponse(resp) || ThirdAuthorManager.dispatchWeixinResult(resp)) {
            finish();
            return;
        }
        // ERR_AUTH_DENIED and unlisted codes both show the share-failed text, and only ERR_OK
        // reports success to Share. Every code that reaches this point stores its status and
        // recycles Share.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.share_success;
                Share.getInstance().onShareWxSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.user_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.share_fail;
                break;
            default:
                result = R.string.share_fail;
                break;
        }
        Share.getInstance().setSharedStatus(resp.errCode);
        Share.getInstance().recycle();
        APP.showToast(APP.getString(result));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
