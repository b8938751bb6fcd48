package thirdauthor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torbedor.iReader.thirdAuthor.ZYAuthorActivity;
import com.torbedor.read.R;

import java.util.HashMap;

/**
 * Third-party sign-in (QQ, WeChat, Weibo, Alipay, vivo, Facebook, LINE, Google): the platforms'
 * app ids from the app's resources, the sign-in screen ZYAuthorActivity with one waiting listener
 * per platform, and the tokens kept per platform in the preferences.
 */
public final class ThirdAuthorManager {
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_CANCEL = 2;
    public static final int STATUS_ERROR = 3;

    private static final String PREFS = "third_author_tokens";
    private static final HashMap<String, AuthListener> sListeners = new HashMap<>();
    private static final HashMap<String, Integer> sDelays = new HashMap<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ThirdAuthorManager() {
    }

    /** The app id configured for the platform ("weixin", "qq", "weibo", ...); "" when none is. */
    public static String getAppId(Context context, String platform) {
        int res;
        if ("weixin".equals(platform)) {
            res = R.string.app_id_weixin;
        } else if ("qq".equals(platform)) {
            res = R.string.app_id_qq;
        } else if ("weibo".equals(platform)) {
            res = R.string.app_id_weibo;
        } else if ("facebook".equals(platform)) {
            res = R.string.app_id_facebook;
        } else if ("line".equals(platform)) {
            res = R.string.app_id_line;
        } else if ("google_plus".equals(platform)) {
            res = R.string.app_id_google_plus;
        } else if ("ap_share".equals(platform) || "alipay".equals(platform)) {
            res = R.string.app_id_alipay;
        } else {
            return "";
        }
        return context == null ? "" : context.getString(res);
    }

    public static void authorize(Context context, String platform, AuthListener listener) {
        startAuthorActivity(context, platform, listener, 0, null);
    }

    /**
     * Opens the sign-in screen for the platform; its result goes to listener (replacing one still
     * waiting for that platform) delayMillis after it comes.
     */
    public static void startAuthorActivity(Context context, String platform, AuthListener listener, int delayMillis,
            String referPage) {
        synchronized (sListeners) {
            sListeners.put(platform, listener);
            sDelays.put(platform, delayMillis);
        }
        Intent intent = new Intent(context, ZYAuthorActivity.class);
        intent.putExtra("AuthorType", platform);
        intent.putExtra(ZYAuthorActivity.DELAY_TRIGGER_KEY, delayMillis);
        intent.putExtra("referPage", referPage);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Waits for the platform's sign-in result started elsewhere (the caller runs the SDK's login). */
    public static void listen(String platform, AuthListener listener) {
        synchronized (sListeners) {
            sListeners.put(platform, listener);
            sDelays.remove(platform);
        }
    }

    public static void notifySuccess(String platform, AuthToken2 token) {
        dispatch(platform, STATUS_SUCCESS, token, "");
    }

    public static void notifyCancel(String platform) {
        dispatch(platform, STATUS_CANCEL, null, "");
    }

    public static void notifyError(String platform, String msg) {
        dispatch(platform, STATUS_ERROR, null, msg);
    }

    /** Hands the result to the listener waiting for the platform, once; none waiting: dropped. */
    private static void dispatch(final String platform, final int status, final AuthToken2 token, final String msg) {
        final AuthListener listener;
        Integer delay;
        synchronized (sListeners) {
            listener = sListeners.remove(platform);
            delay = sDelays.remove(platform);
        }
        if (listener == null) {
            return;
        }
        Runnable r = () -> listener.onAuthResult(platform, status, token, msg);
        if (delay != null && delay > 0) {
            sHandler.postDelayed(r, delay);
        } else {
            r.run();
        }
    }

    /**
     * A WeChat sign-in answer for a waiting listener: the grant code comes as the token (the
     * server exchanges it), a refusal as cancel or error. True when it was such an answer.
     */
    public static boolean handleWeixinResponse(BaseResp resp) {
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return false;
        }
        synchronized (sListeners) {
            if (!sListeners.containsKey("weixin")) {
                return false;
            }
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            String code = resp instanceof SendAuth.Resp ? ((SendAuth.Resp) resp).code : null;
            if (TextUtils.isEmpty(code)) {
                notifyError("weixin", "");
            } else {
                AuthToken2 token = new AuthToken2("weixin");
                token.accessToken = code;
                notifySuccess("weixin", token);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            notifyCancel("weixin");
        } else {
            notifyError("weixin", resp.errStr);
        }
        return true;
    }

    /** A WeChat sign-in answer that nobody waits for any more: nothing to do, but not a share result. */
    public static boolean dispatchWeixinResult(BaseResp resp) {
        return resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH;
    }

    public static void saveToken(Context context, String platform, AuthToken2 token) {
        if (context == null || token == null || TextUtils.isEmpty(platform)) {
            return;
        }
        prefs(context).edit()
                .putString(platform + "_uid", token.uid)
                .putString(platform + "_token", token.accessToken)
                .putLong(platform + "_expires", token.expiresIn)
                .apply();
    }

    public static String getAccessToken(Context context, String platform) {
        return context == null ? "" : prefs(context).getString(platform + "_token", "");
    }

    /** A token is kept for the platform and has not expired (an expiry of 0 never does). */
    public static boolean isAuthorized(Context context, String platform) {
        if (context == null || TextUtils.isEmpty(getAccessToken(context, platform))) {
            return false;
        }
        long expires = prefs(context).getLong(platform + "_expires", 0);
        return expires == 0 || expires > System.currentTimeMillis();
    }

    public static void clearAuthor(Context context, String platform) {
        if (context != null) {
            prefs(context).edit().remove(platform + "_uid").remove(platform + "_token").remove(platform + "_expires").apply();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
