/*
 * Drives a login page: it starts account login, SMS-code, password-change and third-party binding
 * requests, and turns their replies into calls on three UI listeners (result, login and loading)
 * that the caller must set first. Each request method ignores a repeated quick click, builds a new
 * service object and wires it to one of the shared callback fields. loginFlags decides how replies
 * are routed and which error text resolveErrorText picks. A successful code request records send
 * times and starts a CountdownThread whose one-second ticks run on the main thread, while
 * SmsObserver pulls a 4–6 digit code from new inbox messages.
 */
package app.login;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.account.AccountLogin;
import com.torbedor.iReader.account.AccountPCoder;
import com.torbedor.iReader.account.AccountPWDChanger;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.SmsLogin;
import com.torbedor.iReader.account.ThirdPartyLoginManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import account.AccountRegister;
import account.ApiResultCallback;
import account.AuthListener;
import account.ProgressResultCallback;
import account.SyncResultCallback;
import account.ThirdPartyLoginHelper;

import app.account.DigitCounter;

public class LoginManager {

    /**
     * Used for the content resolver in SmsObserver and as the context that starts third-party
     * login.
     */
    public Context context;
    /**
     * Bound to the main looper; replies and countdown ticks are posted here so the UI listeners
     * run on the main thread.
     */
    public Handler mainHandler;
    public ResultCallback resultListener;
    public LoginCallback loginListener;
    public LoadingCallback loadingListener;
    /**
     * Measured with SystemClock.uptimeMillis, which changes to the wall clock do not move, so the
     * resend countdown keeps its length.
     */
    public long countdownEndTime;
    /**
     * Wall-clock time of the last successful code send, compared with the SMS "date" column, which
     * is also wall-clock, to skip older messages.
     */
    public long codeSentTime;
    /**
     * Set by setPhone and by successful replies carrying a uid; sendPasswordCode sends this value
     * as the phone.
     */
    public String lastPhone;
    public String lastAccount;
    /**
     * When true, a successful bind reply goes to onComplete instead of onCodeCheck in
     * accountCallback.
     */
    public boolean pendingBind;
    /**
     * Bit set built from FLAG_ACCOUNT_MODE, FLAG_SMS_MODE and FLAG_BIND_MODE; for example 5 marks
     * an account page that is also a bind page.
     */
    public int loginFlags;
    public AccountPCoder coder;
    public AccountPWDChanger pwdChanger;
    public AccountLogin accountRegister;
    public SmsLogin accountLoader;
    public CountdownThread countdownThread;
    public ThirdPartyLoginManager accountLogin;
    public AuthListener bindListener;
    public AccountRegister codeCallback;
    public boolean autoFillEnabled;
    public static final int FLAG_SMS_BIND = 2;
    public static final String SPECIAL_CHANNEL_ID = "108960";
    public static final int FLAG_ACCOUNT_MODE = 1;
    public static final int FLAG_SMS_MODE = 2;
    public static final int FLAG_BIND_MODE = 4;
    /**
     * The SMS query reads unread inbox rows whose body contains a fixed text; SMS_QUERY_ARGS fill
     * the two placeholders of SMS_QUERY_SELECTION in order.
     */
    public static final String SMS_INBOX_URI = "content://sms/inbox";
    /**
     * find takes the first run of 4 to 6 digits, greedily: in "code 1234567" it yields "123456".
     */
    public static final String VERIFY_CODE_PATTERN = "[0-9]{4,6}";
    public static final String[] SMS_QUERY_COLUMNS = new String[] {
            "_id ", "address", "body", "read", "type", "date"
    };
    public static final String SMS_QUERY_SELECTION = "body like ? and read=?";
    public static final String[] SMS_QUERY_ARGS = {
            "%掌阅科技%", "0"
    };

    public LoginManager(Context ctx) {
        context = ctx;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Each track method fills an EventMapData for the login or change-password page with a result
     * type and an ext map, then reports it with Util.clickEvent, or Util.showEvent for the show
     * events.
     */
    public static void trackAgreeClick(int what) {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "login";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", "0");
        map.put("is_agree", String.valueOf(what));
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackLoginTypeClick(String string) {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "login";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", string);
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackLoginShow(int what) {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "show";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", String.valueOf(what));
        e.ext = map;
        Util.showEvent(e);
    }

    /**
     * The privacy, cancel, agree-window and agreement events also name the permission window
     * block.
     */
    public static void trackPrivacyClick(int what) {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "privacy";
        e.block_type = "window";
        e.block_name = "登录权限弹窗";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", String.valueOf(what));
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackCancelClick() {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "cancel";
        e.block_type = "window";
        e.block_name = "登录权限弹窗";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", "0");
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackAgreeWindowClick() {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "argee";
        e.block_type = "window";
        e.block_name = "登录权限弹窗";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", "0");
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackThirdLoginClick(String type) {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "third_login";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("bind_type", type);
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackGetCodeClick() {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "get_code";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", "0");
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackAgreementClick(int what) {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "agreement";
        e.block_type = "window";
        e.block_name = "登录权限弹窗";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", String.valueOf(what));
        e.ext = map;
        Util.clickEvent(e);
    }

    public static void trackPwdChangeShow(int what) {
        EventMapData e = new EventMapData();
        e.page_type = "change_password";
        e.page_name = "修改密码";
        e.cli_res_type = "show";
        SimpleArrayMap<String, String> map = new ArrayMap();
        map.put("type", String.valueOf(what));
        e.ext = map;
        Util.showEvent(e);
    }

    public static void trackPwdChangeSuccess(int what) {
        EventMapData e = new EventMapData();
        e.page_type = "change_password";
        e.page_name = "修改密码";
        e.cli_res_type = "change_success";
        SimpleArrayMap<String, String> map = new ArrayMap();
        map.put("type", String.valueOf(what));
        e.ext = map;
        Util.clickEvent(e);
    }

    /**
     * Calling equals on the literal gives false rather than an exception when Device.CHANNEL_ID is
     * null.
     */
    public static boolean isSpecialChannel() {
        return "108960".equals(Device.CHANNEL_ID);
    }

    public static void trackGetPasswordClick() {
        EventMapData e = new EventMapData();
        e.page_type = "login";
        e.page_name = "登录页";
        e.cli_res_type = "get_password";
        SimpleArrayMap<String, String> map = new ArrayMap<>();
        map.put("login_type", "1");
        e.ext = map;
        Util.clickEvent(e);
    }

    public void bindThirdParty(String origin) {
        // A repeated click that Util.inQuickClick(200) reports is dropped, so only one login flow
        // starts.
        if (Util.inQuickClick(200)) {
            return;
        }
        trackThirdLoginClick(origin);
        accountLogin = new ThirdPartyLoginManager();
        // bindListener must be set with setBindListener before this call; the result of the
        // third-party login goes to it.
        accountLogin.setCallback(bindListener);
        accountLogin.setAccountChangeCallback(accountChangeListener);
        accountLogin.setMergeMe(true);
        ThirdPartyLoginHelper loginHelper = new ThirdPartyLoginHelper(accountLogin);
        loginHelper.startLogin(context, origin);
    }

    /**
     * The error text of a login or binding reply code for a page whose kind flags (1 account, 4
     * bind; null = none) the counter holds, as resolveErrorText gives it; null for other codes.
     */
    public static String getErrorMessage(DigitCounter flags, int code) {
        // A temporary manager on the application context exists only to apply the flags; passing a
        // null message makes codes without a fixed text return null.
        LoginManager manager = new LoginManager(APP.getAppContext());
        manager.loginFlags = flags == null ? 0 : flags.getValue();
        return manager.resolveErrorText(code, null);
    }

    /**
     * Only codes 30001, -1 and -2 are replaced; any other code returns message unchanged. For
     * 30001 with loginFlags 5 the account text is used, with loginFlags 4 the alternate one; -2
     * picks the bind-phone text when bit 4 is set and otherwise the change-password text.
     */
    public final String resolveErrorText(int code, String message) {
        if (code != 30001) {
            if (code != -1) {
                if (code == -2) {
                    if (isBindFlagSet()) {
                        message = APP.getString(R.string.login_bind_phone_fail_switch);
                    } else {
                        message = APP.getString(R.string.login_change_pwd_fail_switch);
                    }
                }
            } else {
                message = APP.getString(R.string.login_errno__1);
            }
        } else if (isAccountFlagSet()) {
            message = APP.getString(R.string.login_errno_30001);
        } else {
            message = APP.getString(R.string.login_errno_30001_1);
        }
        return message;
    }

    public void loginWithType(LoginType loginType, String origin, String account, String password) {
        if (Util.inQuickClick(200)) {
            return;
        }
        // A new AccountLogin per call; its reply is routed by accountCallback using the current
        // loginFlags and pendingBind.
        accountRegister = new AccountLogin();
        accountRegister.setMergeMe(true);
        accountRegister.setListener(accountCallback);
        accountRegister.setAccountChangeCallback(accountChangeListener);
        accountRegister.login(loginType, origin, account, password);
    }

    public void cancelLogin() {
        // Does nothing when no loader is held.
        if (accountLoader != null) {
            accountLoader.markFinished();
        }
    }

    public void changePassword(String origin, String newPassword) {
        if (Util.inQuickClick(200)) {
            return;
        }
        pwdChanger = new AccountPWDChanger();
        pwdChanger.setListener(pwdChangeListener);
        // The reply arrives in pwdChangeListener, which shows a loading text on start and hides it
        // on the result.
        pwdChanger.changePasswordByOldPwd(origin, newPassword);
    }

    public void sendPasswordCode(String origin, boolean resetMode) {
        if (Util.inQuickClick(200)) {
            return;
        }
        pwdChanger = new AccountPWDChanger();
        pwdChanger.setSkipSave(resetMode);
        pwdChanger.setListener(pwdChangeListener);
        // Sends lastPhone, so setPhone or a successful login reply must come first; resetMode only
        // sets setSkipSave.
        pwdChanger.changePasswordByPcodeSid(lastPhone, origin);
    }

    public void sendSmsCode(String origin, int codeType, boolean voice) {
        if (Util.inQuickClick(200)) {
            return;
        }
        // Recorded before the request, so getLastAccount also returns an account whose request
        // later fails.
        lastAccount = origin;
        coder = new AccountPCoder();
        coder.setListener(codeListener);
        // The reply arrives in codeListener, which starts the resend countdown on success.
        coder.requestCode(origin, codeType, voice);
    }

    public String getPhone() {
        return lastPhone;
    }

    public String getLastAccount() {
        return lastAccount;
    }

    public boolean isBindFlagSet() {
        // Each flag test masks one bit: with loginFlags 6, isBindFlagSet and isSmsFlagSet are true
        // and isAccountFlagSet is false.
        return 4 == (loginFlags & 4);
    }

    public boolean isSmsFlagSet() {
        return 2 == (loginFlags & 2);
    }

    public boolean isAccountFlagSet() {
        return 1 == (loginFlags & 1);
    }

    public void setBindListener(AuthListener listener) {
        bindListener = listener;
    }

    public void setLoginFlags(int flags) {
        loginFlags = flags;
    }

    public void setPendingBind(boolean pending) {
        pendingBind = pending;
    }

    public void setLoginListener(LoginCallback callback) {
        loginListener = callback;
    }

    public void setLoadingListener(LoadingCallback callback) {
        loadingListener = callback;
    }

    public void setResultListener(ResultCallback callback) {
        resultListener = callback;
    }

    public void setPhone(String phone) {
        lastPhone = phone;
    }

    public void changePasswordWithCode(String origin) {
        sendPasswordCode(origin, false);
    }

    /**
     * Once the caller registers it for SMS content changes, each change rereads the newest
     * matching unread message and passes its code to loginListener.onInfo.
     */
    public class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Cursor c = null;
            Uri uri = Uri.parse(SMS_INBOX_URI);
            try {
                // Sorted by date descending, so the first row is the newest matching message.
                c = context.getContentResolver().query(uri, SMS_QUERY_COLUMNS, SMS_QUERY_SELECTION,
                        SMS_QUERY_ARGS, "date desc");
                if (c != null) {
                    String content = null;
                    if (c.moveToFirst()) {
                        content = c.getString(c.getColumnIndex("body"));
                        // A newest message older than the last code send holds no fresh code; the
                        // early return still closes the cursor in finally.
                        if (c.getLong(c.getColumnIndex("date")) < codeSentTime) {
                            // received message older than code sent time, skip processing
                            return;
                        }
                    }
                    // content stays null when the query returns no rows, and extractVerifyCode
                    // then returns null, so onInfo is not called.
                    String captured = extractVerifyCode(content);
                    if (!TextUtils.isEmpty(captured)) {
                        loginListener.onInfo(captured);
                    }
                }
            } catch (Exception e) {
                // Any failure of the query or column lookup is only logged; the observer keeps
                // running.
                LOG.E("log", e.getMessage());
            } finally {
                Util.close(c);
            }
        }

        /**
         * Returns the first 4–6 digit run in the text, or null for empty text or no match.
         */
        public final String extractVerifyCode(String content) {
            String code = null;
            if (!TextUtils.isEmpty(content)) {
                Pattern p = Pattern.compile(VERIFY_CODE_PATTERN);
                Matcher m = p.matcher(content);
                if (m.find()) {
                    code = m.group(0);
                    if (TextUtils.isEmpty(code)) {
                        code = null;
                    }
                }
            }
            return code;
        }
    }

    public interface LoadingCallback {

        void showLoading(String text);

        void hideLoading();
    }

    /**
     * onCodeCheck(true) reports a verified reply with a uid, onFailure gets the error code,
     * resolved text and origin, and onComplete reports success without further steps.
     */
    public interface ResultCallback {

        void onCodeCheck(boolean passed);

        void onFailure(int type, String message, String extra);

        void onComplete(boolean success, Map<String, String> resultMap);
    }

    /**
     * onInfo gets a code read from SMS, onLoginResult gets each countdown label, and onError gets
     * -1 when the countdown ends or the failing request code.
     */
    public interface LoginCallback {

        void onError(int errno);

        void onInfo(String verifyCode);

        void onLoginResult(boolean finished, boolean retry, String hint);
    }

    /**
     * A Thread can be started only once, so codeListener creates a new CountdownThread for every
     * successful code send.
     */
    public class CountdownThread extends Thread {

        public boolean stopped;
        public Runnable tickTask;

        public CountdownThread() {
        }

        public void startCountdown(Runnable task) {
            tickTask = task;
            stopped = false;
            this.start();
        }

        @Override
        public void run() {
            while (!stopped) {
                // The tick runs on the main thread; with the one-second sleep the label refreshes
                // about once a second until stopCountdown sets the flag.
                mainHandler.post(tickTask);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    LOG.E("log", e.getMessage());
                }
            }
        }

        public void stopCountdown() {
            stopped = true;
        }
    }

    /**
     * Routes login replies: success with a uid on an account or SMS page, or on a bind reply while
     * pendingBind is false, stores the uid in lastPhone and posts onCodeCheck(true); any other
     * success calls onComplete directly; failure with code 0 is ignored; other failures post
     * onFailure with the resolved text.
     */
    public SyncResultCallback accountCallback = new SyncResultCallback() {

        @Override
        public void onResult(boolean suc, String orgin, int errorCode, String message, String uid, boolean isBind,
                             boolean isMe) {
            loadingListener.hideLoading();
            if (suc && !TextUtils.isEmpty(uid) && (isAccountFlagSet() || isSmsFlagSet())) {
                lastPhone = uid;
                mainHandler.post(new Runnable() {

                    public void run() {
                        resultListener.onCodeCheck(true);
                    }
                });
            } else if (suc && !TextUtils.isEmpty(uid) && isBind && !pendingBind) {
                lastPhone = uid;
                mainHandler.post(new Runnable() {

                    public void run() {
                        resultListener.onCodeCheck(true);
                    }
                });
            } else if (suc) {
                resultListener.onComplete(true, null);
            } else {
                // A failure with code 0 produces no callback at all.
                if (errorCode == 0) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String revisedMsg = resolveErrorText(errorCode, message);
                        resultListener.onFailure(errorCode, revisedMsg, orgin);
                    }
                });
            }
        }

        @Override
        public void onCancel() {
            loadingListener.showLoading(APP.getString(R.string.loading));
        }
    };

    /**
     * Returns true before and false after every account change, whatever the ids.
     */
    public IAccountChangeCallback accountChangeListener = new IAccountChangeCallback() {

        public boolean changed;

        public Object lock = new Object();

        @Override
        public boolean onBeforeAccountChange(String oldId, String newId) {
            return true;
        }

        @Override
        public boolean onAfterAccountChange(String oldId, String newId) {
            return false;
        }
    };

    /**
     * hideLoading runs on the callback's thread; success posts onComplete, and failure shows the
     * text from resolveErrorText as a toast.
     */
    public ApiResultCallback pwdChangeListener = new ApiResultCallback() {

        @Override
        public void onResult(final boolean success, final int errorCode, final String message) {
            loadingListener.hideLoading();
            mainHandler.post(new Runnable() {

                public void run() {
                    if (success) {
                        resultListener.onComplete(true, null);
                    } else {
                        String revisedMsg = resolveErrorText(errorCode, message);
                        APP.showToast(revisedMsg);
                    }
                }
            });
        }

        @Override
        public void onStart() {
            loadingListener.showLoading(APP.getString(R.string.progressing));
        }
    };

    public ProgressResultCallback codeListener = new ProgressResultCallback() {

        @Override
        public void onResult(boolean suc, final int errorCode, final String message, int sendType, int intervalSeconds) {
            // sendType 1 leaves the countdown untouched. Otherwise, with intervalSeconds 60 the
            // end is 60000 ms ahead, the first label ends in "60", and once under 1000 ms remain
            // onError(-1) is sent and the thread stops.
            if (errorCode == 0 && suc) {
                if (sendType == 1) {
                    return;
                }
                codeSentTime = System.currentTimeMillis();
                countdownEndTime = SystemClock.uptimeMillis() + (long) (intervalSeconds * 1000);
                // Stopping the previous thread keeps two countdowns from posting ticks at once.
                if (countdownThread != null) {
                    countdownThread.stopCountdown();
                }
                countdownThread = new CountdownThread();
                countdownThread.startCountdown(new Runnable() {

                    public void run() {
                        long remaining = countdownEndTime - SystemClock.uptimeMillis();
                        if (remaining < 1000L) {
                            loginListener.onError(-1);
                            if (countdownThread != null) {
                                countdownThread.stopCountdown();
                            }
                        } else {
                            String label = "重新获取" + String.valueOf(remaining / 1000L);
                            loginListener.onLoginResult(true, false, label);
                        }
                    }
                });
            } else {
                mainHandler.post(new Runnable() {

                    public void run() {
                        // On an account page, error 30023 shows no toast, but onError still
                        // receives the code.
                        if (!(isAccountFlagSet() && errorCode == 30023)) {
                            String triggered = resolveErrorText(errorCode, message);
                            APP.showToast(triggered);
                        }
                        loginListener.onError(errorCode);
                    }
                });
            }
        }

        @Override
        public void onStart() {
        }
    };
}
