/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the current intent to a registered
 * API, which calls back onReq or onResp. A request either opens WelcomeActivity or, for a shown
 * message carrying an app-extend object, opens the received file as a file URI on WelcomeActivity.
 * A response goes first to ThirdAuthorManager and is otherwise treated as a share result with a
 * toast. Each onReq and onResp path finishes the activity, so it shows no screen of its own.
 */
package com.torbedor.read.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;
import com.torbedor.read.ui.activity.WelcomeActivity;

import thirdauthor.WeixinApiHelper;
import thirdauthor.ThirdAuthorManager;

import java.io.File;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the API with the application context and dispatches the launching intent to
        // onReq or onResp.
        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before handleIntent so that getIntent() returns the new intent, not
        // the one that first started the activity.
        setIntent(intent);
        WeixinApiHelper.createRegisteredApi(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                openWelcome();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                // Any other request type is dropped and the activity closes.
                finish();
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // Stays empty on success, so only failures produce a toast.
        String result = "";
        // Sign-in responses (ThirdAuthorManager) skip the toast and the share state reset.
        if (!ThirdAuthorManager.handleWeixinResponse(resp) && !ThirdAuthorManager.dispatchWeixinResult(resp)) {
            // Reached only when neither ThirdAuthorManager call claims the response; the second
            // call runs only if the first returns false.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Share.getInstance().onShareWxSuccess();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = APP.getString(R.string.weixin_user_cancel);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = APP.getString(R.string.weixin_error_denied);
                    break;
                default:
                    result = APP.getString(R.string.weixin_error_weizhi);
                    break;
            }
            // Runs for every share result, after the success callback when there is one.
            Share.getInstance().recycle();
            if (!TextUtils.isEmpty(result)) {
                APP.showToast(result);
            }
        }

        // Finishes whether or not sign-in handling took the response.
        finish();
    }

    private void openWelcome() {
        startActivity(new Intent(this, WelcomeActivity.class));
        // Finishing after the start lets the welcome screen replace this one.
        WXEntryActivity.this.finish();
    }

    private void handleShowMessage(ShowMessageFromWX.Req req) {
        try {
            // If the media object is another type, the cast throws; the catch logs it and finally
            // still finishes, with no activity started.
            WXAppExtendObject obj = (WXAppExtendObject) req.message.mediaObject;
            // extInfo carries the name to restore; isPlainFileName must accept it, so the joined
            // path keeps the received file's directory.
            String realFileName = obj.extInfo;
            if (!TextUtils.isEmpty(obj.filePath) && !TextUtils.isEmpty(realFileName) && isPlainFileName(realFileName)) {
                File tempFile = new File(obj.filePath);

                if (tempFile.exists()) {
                    // The target is FILE.getPath of the received path plus the name; the rename is
                    // skipped when the paths already match, and its result is unchecked, so the
                    // exists test below decides.
                    String fullFileName = FILE.getPath(obj.filePath) + realFileName;
                    if (!obj.filePath.equals(fullFileName)) {
                        tempFile.renameTo(new File(fullFileName));
                    }
                    File file = new File(fullFileName);
                    if (file.exists()) {
                        // The file URI as data, with CLEAR_TOP, closes any activities above an
                        // existing WelcomeActivity in the task and asks it to open the file.
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.fromFile(file));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, WelcomeActivity.class));
                    }
                } else {
                    // When the received path no longer exists, the target name is still checked,
                    // so a file already saved under it is opened.
                    String fullFileName = FILE.getPath(obj.filePath) + realFileName;
                    File file = new File(fullFileName);
                    if (file.exists()) {
                        Intent intent = new Intent(this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.fromFile(file));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, WelcomeActivity.class));
                    }

                }
            } else {
                // A missing path or name, or a name with directory parts, falls back to the plain
                // welcome screen.
                startActivity(new Intent(this, WelcomeActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success, fallback or exception alike, so this activity never stays open
            // after a shown message.
            WXEntryActivity.this.finish();
        }
    }

    /**
     * Accepts a name only if File.getName returns it unchanged and it is neither . nor ..; "a.txt"
     * passes, while "../a.txt" yields "a.txt" and fails.
     */
    private static boolean isPlainFileName(String name) {
        return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
    }
}
