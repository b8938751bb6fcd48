/*
 * Opens the login screen in several modes and routes the outcome back to the caller.
 * startLoginActivity stores the success callback, return value and delay in static fields.
 * launchLoginAndCancel and launchLoginForResult first add a cancel callback or a listener, and
 * finishLoginRequest consumes them once and clears them. requestAuthorization asks the server
 * whether the user may act, then runs a callback or shows a login, bind-phone or level dialog.
 * Because the state is static, a newer launch overwrites the pending one, and both
 * startLoginActivity and finishLoginRequest must run on the main thread.
 */
package account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.LauncherForType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import app.util2.StringUtil;

public class LoginLauncher {
    /**
     * Pending callbacks and result for the login now on screen. The launch methods write them and
     * finishLoginRequest resets them, except pendingDelayMillis, which stays until the next
     * startLoginActivity.
     */
    public static Runnable pendingOnLogin;
    public static Runnable pendingOnCancel;
    public static LoginResultListener resultListener;
    public static int pendingResult;
    public static int pendingDelayMillis;
    public static final String SOURCE_IDEA = "idea";
    public static final String SOURCE_BOOKLIST = "booklist";
    public static final String EXTRA_LOGIN_FROM_BIND_PHONE = "loginFromBindPhone";

    /**
     * On success, returns the stored result and posts pendingOnLogin; on failure, returns 0 and
     * posts pendingOnCancel. Both posts wait pendingDelayMillis, and the listener hears either
     * way. For example, after launchLoginIfNeeded stores 500, finishLoginRequest(true) returns
     * 500, and a second call returns 0 because the fields were cleared.
     */
    public static int finishLoginRequest(boolean success) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            int i = 0;
            if (success) {
                i = pendingResult;
            }
            if (pendingOnLogin != null && success) {
                IreaderApplication.getInstance().getMainHandler().postDelayed(pendingOnLogin, pendingDelayMillis);
            }
            if (pendingOnCancel != null && !success) {
                IreaderApplication.getInstance().getMainHandler().postDelayed(pendingOnCancel, pendingDelayMillis);
            }
            if (resultListener != null) {
                resultListener.onLoginResult(success);
            }
            // Clearing here keeps a later finish from running the same callbacks again.
            pendingOnLogin = null;
            pendingOnCancel = null;
            pendingResult = 0;
            resultListener = null;
            return i;
        } else {
            throw new IllegalMonitorStateException("must invoke  methods in main thread");
        }
    }

    /**
     * Shows nothing, and never runs onConfirm, unless the current activity is an ActivityBase.
     * onConfirm runs only for footer event 11.
     */
    public static void showAlertDialog(String title, String message, int buttonsRes, final Runnable onConfirm) {
        Activity activity = APP.getCurrActivity();
        if (activity != null && (activity instanceof ActivityBase)) {
            ActivityBase activityBase = (ActivityBase) activity;
            activityBase.getAlertDialogController().setListenerResult(new IDefaultFooterListener() {
                @Override
                public void onEvent(int eventType, Object data) {
                    if (onConfirm != null && eventType == 11) {
                        onConfirm.run();
                    }
                }
            });
            activityBase.getAlertDialogController().showDialog(activity, message, title, buttonsRes);
        }
    }

    public static void checkAndLogin(String source, final Runnable onLoggedIn,
            final Runnable onNoDevice, String loginAsk, String bindPhoneAsk,
            String content, final Runnable onSpecialAction) {
        // Both a logged-in flag and a session are required. Otherwise only the login prompt is
        // shown and no callback runs.
        boolean flag = Account.getInstance().isLoggedIn() && Account.getInstance().hasSession();
        if (!flag) {
            showLoginDialog(loginAsk);
            return;
        }
        if (!StringUtil.isEmpty(source)) {
            // With a source, a bound phone and empty content, onLoggedIn runs at once with no
            // server check, so it must be non-null here. In other cases, net type -1 goes to
            // onNoDevice and anything else to requestAuthorization.
            if (Account.getInstance().isPhoneBound() && TextUtils.isEmpty(content)) {
                onLoggedIn.run();
            } else if (Device.getNetType() == -1) {
                if (onNoDevice != null) {
                    onNoDevice.run();
                }
            } else {
                requestAuthorization(source, onLoggedIn, onNoDevice, loginAsk, bindPhoneAsk, content, onSpecialAction);
            }
        } else {
            // Without a source, the server check is never skipped.
            if (Device.getNetType() == -1) {
                if (onNoDevice != null) {
                    onNoDevice.run();
                }
            } else {
                requestAuthorization(source, onLoggedIn, onNoDevice, loginAsk, bindPhoneAsk, content, onSpecialAction);
            }
        }
    }

    /**
     * Does nothing when activity or onLogin is null. With a session, onLogin runs at once;
     * otherwise the login screen opens with onLogin stored as pending.
     */
    public static void runIfLoggedIn(Activity activity, Runnable onLogin, int cancelRetCode, int delayMillis,
                                     boolean checkLoginType, LauncherByType loginType) {
        if (activity != null && onLogin != null) {
            if (Account.getInstance().hasSession()) {
                onLogin.run();
                return;
            }
            startLoginActivity(activity, onLogin, cancelRetCode, delayMillis, loginType, checkLoginType);
        }
    }

    /**
     * Posts content to the auth endpoint while a progress dialog is shown, then dispatches on the
     * reply's JSON code. Code 0 runs onSuccess, 50000 prompts login, 50001 prompts bind phone,
     * 50007 shows the level dialog and 60002 runs onSpecialAction. Any other code shows the
     * reply's msg as a toast.
     */
    public static void requestAuthorization(String source, final Runnable onSuccess,
            final Runnable onFailure, final String loginAsk, final String bindPhoneAsk,
            String content, final Runnable onSpecialAction) {
        final HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventType, Object data) {
                // Event 0 is treated as failure and runs onFailure. Only event 5 carries a reply
                // to parse. Any other event is ignored and leaves the progress dialog up.
                if (eventType != 0) {
                    if (eventType == 5) {
                        APP.hideProgressDialog();
                        // A null body ends handling without running either callback.
                        if (data == null) {
                            return;
                        }
                        try {
                            final JSONObject jsonObject = new JSONObject(data.toString());
                            // A reply without a code yields -1 and falls through to the toast.
                            int code = jsonObject.optInt("code", -1);
                            if (code == 0) {
                                if (onSuccess != null) {
                                    IreaderApplication.getInstance().runOnMainThread(onSuccess);
                                    return;
                                }
                                return;
                            }
                            if (code == 50000) {
                                promptLogin(loginAsk);
                                return;
                            }
                            if (code == 50001) {
                                promptBindPhone(bindPhoneAsk);
                                return;
                            }
                            if (code == 50007) {
                                promptLevel(jsonObject);
                                return;
                            }
                            if (code == 60002) {
                                if (onSpecialAction != null) {
                                    IreaderApplication.getInstance().runOnMainThread(onSpecialAction);
                                    return;
                                }
                                return;
                            }
                            IreaderApplication.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    APP.showToast(jsonObject.optString("msg", APP.getAppContext().getString(R.string.account_auth_fail)));
                                }
                            });
                        } catch (Exception e) {
                            // Unparsable JSON runs onFailure instead of reaching the toast.
                            LOG.E("log", e.getMessage());
                            if (onFailure != null) {
                                IreaderApplication.getInstance().runOnMainThread(onFailure);
                            }
                        }
                    }
                } else {
                    APP.hideProgressDialog();
                    if (onFailure != null) {
                        IreaderApplication.getInstance().runOnMainThread(onFailure);
                    }
                }
            }
        });
        // type=topic is always sent; source is appended as given, and only when non-empty.
        String authUrl = URL.URL_ACCOUNT_AUTH + "&type=topic";
        if (!StringUtil.isEmpty(source)) {
            authUrl = authUrl + "&source=" + source;
        }
        ArrayMap<String, String> postParams = new ArrayMap<>();
        postParams.put("content", content);
        httpChannel.postForm(URL.appendURLParam(authUrl), postParams);
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object data) {
                httpChannel.cancel();
            }
        });
    }

    /**
     * Opens the bind-phone login from the current activity with a fixed JSBindPhone origin and a
     * JSON data extra that marks loginFromBindPhone. No pending callbacks are stored, so a later
     * finishLoginRequest runs only what earlier launches left behind.
     */
    public static void launchBindPhoneLogin() {
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.JSBindPhone);
        intent.putExtra("LauncherFor", LauncherForType.BIND_PHONE);
        JSONObject obj = new JSONObject();
        try {
            obj.put(EXTRA_LOGIN_FROM_BIND_PHONE, true);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
        intent.putExtra("data", obj.toString());
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Same as launchBindPhoneLogin, except the caller picks the LauncherBy value.
     */
    public static void launchBindPhoneWithType(LauncherByType loginByType) {
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", loginByType);
        intent.putExtra("LauncherFor", LauncherForType.BIND_PHONE);
        JSONObject obj = new JSONObject();
        try {
            obj.put(EXTRA_LOGIN_FROM_BIND_PHONE, true);
        } catch (JSONException e) {
            LOG.E("log", e.getMessage());
        }
        intent.putExtra("data", obj.toString());
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * Returns quietly when there is no current activity. No pending callbacks are set.
     */
    public static void launchPersonLogin() {
        if (APP.getCurrActivity() == null) {
            return;
        }
        Intent intent = new Intent(APP.getCurrActivity(), LoginActivity.class);
        intent.putExtra("LauncherBy", LauncherByType.Person);
        APP.getCurrActivity().startActivityForResult(intent, 28672);
        Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_bottom_in, R.anim.options_panel_out);
    }

    /**
     * The listener is stored before launching because startLoginActivity writes only
     * pendingOnLogin, pendingResult and pendingDelayMillis. The listener therefore stays in place
     * for finishLoginRequest, and successRetCode becomes the value that finishLoginRequest returns
     * on success.
     */
    public static void launchLoginForResult(Activity context, int successRetCode, LoginResultListener listener) {
        resultListener = listener;
        launchLoginInternal(context, null, successRetCode);
    }

    /**
     * Throws IllegalMonitorStateException off the main thread and does nothing for a null context.
     * checkLoginType chooses startActivityForResult over a plain startActivity; the slide
     * animation runs in both cases.
     */
    public static void startLoginActivity(Activity context, Runnable onLogin, int cancelRetCode, int delayMillis,
                                           LauncherByType loginByType, boolean checkLoginType) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (context != null) {
                pendingOnLogin = onLogin;
                // The value passed as cancelRetCode is what finishLoginRequest returns when the
                // login succeeds.
                pendingResult = cancelRetCode;
                pendingDelayMillis = delayMillis;
                Intent intent = new Intent(context, LoginActivity.class);
                if (loginByType != null) {
                    intent.putExtra("LauncherBy", loginByType);
                }
                if (checkLoginType) {
                    context.startActivityForResult(intent, 28672);
                } else {
                    context.startActivity(intent);
                }
                Util.overridePendingTransition(context, R.anim.push_bottom_in, R.anim.options_panel_out);
                return;
            }
            return;
        }
        throw new IllegalMonitorStateException("must invoke  methods in main thread");
    }

    /**
     * pendingOnCancel is set first for the same reason as in launchLoginForResult:
     * startLoginActivity does not touch it.
     */
    public static void launchLoginAndCancel(Activity context, Runnable onLogin, Runnable onCancel) {
        pendingOnCancel = onCancel;
        launchLoginInternal(context, onLogin, 0);
    }

    public static void relaunchBindPhone() {
        launchBindPhoneLogin();
    }

    public static void promptBindPhone(String message) {
        showBindPhoneDialog(message);
    }

    public static void openLevelUrl(String url) {
        openUrl(url);
    }

    public static void promptLevel(JSONObject jsonObject) {
        showLevelDialog(jsonObject);
    }

    public static void launchPersonLoginAgain() {
        launchPersonLogin();
    }

    public static void promptLogin(String message) {
        showLoginDialog(message);
    }

    public static void launchLoginIfNeeded(Activity activity, Runnable onLogin) {
        // Stores 500 as the success result and always launches for result.
        runIfLoggedIn(activity, onLogin, 500, 0, true, null);
    }

    /**
     * Hops to the main thread. An empty message falls back to the default bind-phone text, and
     * confirming reopens the bind-phone login.
     */
    public static void showBindPhoneDialog(final String message) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String msg = message;
                if (StringUtil.isEmpty(message)) {
                    msg = APP.getString(R.string.account_bindphone);
                }
                showAlertDialog(APP.getString(R.string.ask_tital), msg, R.array.alert_btn_account_bindphone, new Runnable() {
                    @Override
                    public void run() {
                        relaunchBindPhone();
                    }
                });
            }
        });
    }

    public static void openUrl(String url) {
        Online.startURL(url);
    }

    /**
     * msg comes from the top level and url from the nested data object. Without that object, the
     * confirm action opens an empty url.
     */
    public static void showLevelDialog(final JSONObject jsonData) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String msg = jsonData.optString("msg");
                JSONObject dataObj = jsonData.optJSONObject("data");
                final String url = dataObj != null ? dataObj.optString("url") : "";
                showAlertDialog(APP.getString(R.string.ask_tital), msg, R.array.alert_btn_account_level, new Runnable() {
                    @Override
                    public void run() {
                        openLevelUrl(url);
                    }
                });
            }
        });
    }

    /**
     * An empty message skips the dialog and opens the personal login directly.
     */
    public static void showLoginDialog(final String message) {
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (StringUtil.isEmpty(message)) {
                    launchPersonLoginAgain();
                } else {
                    showAlertDialog(APP.getString(R.string.login), message, R.array.alert_btn_login, new Runnable() {
                        @Override
                        public void run() {
                            launchPersonLoginAgain();
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads a stored flag that is true when it has never been set.
     */
    public static boolean isForceLogin() {
        return SPHelper.getInstance().getBoolean("MSG_TASK_ID_THRIDPLATFORM_forceLogin", true);
    }

    public static void launchLogin(Activity activity) {
        launchLoginInternal(activity, null, 0);
    }

    public static void launchLoginWithType(Activity context, LauncherByType loginByType, Runnable onLogin) {
        startLoginActivity(context, onLogin, 0, 0, loginByType, true);
    }

    public static void launchLoginWithCallback(Activity activity, Runnable onLogin) {
        launchLoginInternal(activity, onLogin, 0);
    }

    /**
     * Shared path for the plain launches: no delay, no LauncherBy extra, and always for result.
     */
    public static void launchLoginInternal(Activity context, Runnable onLogin, int cancelRetCode) {
        startLoginActivity(context, onLogin, cancelRetCode, 0, null, true);
    }

    /**
     * Called once per finishLoginRequest with its success flag, then dropped.
     */
    public interface LoginResultListener {
        void onLoginResult(boolean success);
    }

}
