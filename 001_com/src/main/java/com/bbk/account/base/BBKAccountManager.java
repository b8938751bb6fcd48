/*
 * Acts as the single entry point through which an app reaches account features. Each method hands
 * off to one of four kinds of target: the AccountProxyManager singleton, a manager from
 * AccountManagerFactory, an AccountCommandDispatcher call, or a presenter that gets an HTTP or
 * upload response through HttpRequestManager or FileUploadTask. Other methods start screens of the
 * account app with explicit intents, or read its content providers directly. The methods share
 * state through singletons: AccountCache, the verify and custom-verify managers' listener lists,
 * VivoTokenUpdatePresenter and AccountIdentifierHelper. AccountBaseLib must be initialised with a
 * Context before calls that read AccountBaseLib.getContext(); the Context constructor and init are
 * the shown ways to do that. Register and unregister methods come in pairs, and several unregister
 * calls then ask AccountOperationManager to release itself if unused.
 */
package com.bbk.account.base;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.bbk.account.base.abspresenter.AccountInfoAbsPresenter;
import com.bbk.account.base.command.AccountCommandDispatcher;
import com.bbk.account.base.common.AccountBaseLib;
import com.bbk.account.base.common.absinterface.AccountDeleteInterface;
import com.bbk.account.base.common.absinterface.AccountFamilyRouterInterface;
import com.bbk.account.base.common.absinterface.AccountInfoInterface;
import com.bbk.account.base.data.AccountCache;
import com.bbk.account.base.data.AccountDataReader;
import com.bbk.account.base.data.AccountSdkConfig;
import com.bbk.account.base.listener.IAccountIdentifierCallback;
import com.bbk.account.base.listener.OnNicknameConfigListener;
import com.bbk.account.base.listener.UnRegisterble;
import com.bbk.account.base.manager.AccountDataManager;
import com.bbk.account.base.manager.AccountManagerFactory;
import com.bbk.account.base.manager.AccountOperationManager;
import com.bbk.account.base.manager.CustomVerifyManager;
import com.bbk.account.base.manager.ExternalAppAccountInfoManager;
import com.bbk.account.base.manager.VerifyPasswordManager;
import com.bbk.account.base.net.FileUploadTask;
import com.bbk.account.base.net.HttpMethod;
import com.bbk.account.base.net.HttpRequestManager;
import com.bbk.account.base.passport.PassportDeletePresenter;
import com.bbk.account.base.passport.PassportFamilyRouterPresenter;
import com.bbk.account.base.presenter.AccountDeletePresenter;
import com.bbk.account.base.presenter.AccountFamilyRouterPresenter;
import com.bbk.account.base.presenter.AccountInfoProvider;
import com.bbk.account.base.presenter.AccountInfoResultPresenter;
import com.bbk.account.base.presenter.AccountManagerInfoPresenter;
import com.bbk.account.base.presenter.AccountPhotoPresenter;
import com.bbk.account.base.presenter.FillNicknamePresenter;
import com.bbk.account.base.presenter.RecoveryAccountPresenter;
import com.bbk.account.base.presenter.RetrievedInfoPresenter;
import com.bbk.account.base.presenter.UpdateUserInfoPresenter;
import com.bbk.account.base.presenter.UploadAvatarPresenter;
import com.bbk.account.base.presenter.UserInfoPresenter;
import com.bbk.account.base.presenter.VivoTokenUpdatePresenter;
import com.bbk.account.base.presenteroversea.OverseaRetrievedInfoPresenter;
import com.bbk.account.base.proxy.AccountProxyManager;
import com.bbk.account.base.proxy.BBKAccountsUpdateProxy;
import com.bbk.account.base.proxy.PasswordInfoVerifyProxy;
import com.bbk.account.base.proxy.ValidateTokenProxy;
import com.bbk.account.base.securityevent.BaseSecurityEvent;
import com.bbk.account.base.utils.AccountIdentifierHelper;
import com.bbk.account.base.utils.AccountLogger;
import com.bbk.account.base.utils.AccountUtils;
import com.bbk.account.base.utils.RegionUtil;
import com.bbk.account.base.utils.SerializableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vivo.util.VLog;

/**
 * A resource class for whole account requests
 * 
 */
public class BBKAccountManager {

    /**
     * Log tag used by the identifier-callback methods; other methods log under their own fixed
     * tags.
     */
    public static final String TAG = "BBKAccountManager";
    /**
     * Volatile so the double-checked locking in both getInstance overloads never hands another
     * thread a reference before construction has finished.
     */
    public static volatile BBKAccountManager instance;

    /**
     * Creates the manager without calling AccountBaseLib.init, so code that reads
     * AccountBaseLib.getContext() depends on init having been done another way, for example
     * through init(Context).
     */
    public BBKAccountManager() {
    }

    /**
     * A null context is accepted and simply skips library initialisation rather than throwing.
     */
    public BBKAccountManager(Context context) {
        if (context != null) {
            // Must init for context here
            AccountBaseLib.init(context);
        }
    }

    /**
     * Whichever getInstance overload runs first decides how the singleton is built. Once it
     * exists, getInstance(Context) returns it without passing its context to AccountBaseLib.
     */
    public static BBKAccountManager getInstance() {
        // The unlocked check avoids taking the class lock on every call after creation. The second
        // check inside the lock stops two threads that both saw null from each constructing an
        // instance.
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    instance = new BBKAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取AccountManager单例
     *
     * @param context
     * @return
     */
    public static BBKAccountManager getInstance(Context context) {
        // Same double-checked pattern as getInstance(), but the first caller's context is used to
        // initialise AccountBaseLib in the constructor.
        if (instance == null) {
            synchronized (BBKAccountManager.class) {
                if (instance == null) {
                    instance = new BBKAccountManager(context);
                }
            }
        }
        return instance;
    }

    public void accountLogin(String userName, String passWord, String fromcontext,
            Activity act) {
        // The login implementation is whatever accountInterface AccountProxyManager currently
        // holds; this method adds no checks of its own.
        AccountProxyManager.getInstance().accountInterface.login(userName, passWord, fromcontext, act);
    }

    public void accountLoginForExternalApp(String userName, String userOpenId, String fromcontext,
            Activity act) {
        AccountManagerFactory.getAccountLoginManager().accountLoginForExternalApp(userName, userOpenId, fromcontext, act);
    }

    public void accountBindPhone(int requestCode, CharSequence bindTips, Activity act) {
        // Opens the account app's bind-phone screen for a result delivered to act under
        // requestCode, with bindTips as an extra. If the start throws, for instance because the
        // account app is absent, the error is only logged and act gets no result.
        AccountLogger.info("AccountBindPhonePresenter", "accountBindPhone begin");
        Intent intent = new Intent();
        intent.putExtra("bindTips", bindTips);
        intent.setClassName("com.bbk.account", "com.bbk.account.activity.BindPhoneActivity");
        try {
            act.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AccountLogger.debug("AccountBindPhonePresenter", "", e);
        }
        AccountLogger.debug("AccountBindPhonePresenter", "accountBindPhone end");
    }

    /**
     * 启动账户找回密码的activity
     * @param requestCode result code
     * @param findPhone is find phone?
     * @param act Activity
     */
    public void accountFindPwd(int requestCode, boolean findPhone, Activity act) {
        // The findPhone flag decides how the find-password screen starts and whether requestCode
        // is used at all.
        AccountLogger.info("AccountFindPwdPresenter", "accountFindPwd begin");
        Intent intent = new Intent();
        intent.putExtra("findphone", findPhone);
        intent.setClassName("com.bbk.account",
                "com.bbk.account.activity.FindPasswordActivity");

        try {
            AccountLogger.debug("AccountFindPwdPresenter", "isFindPhone : " + findPhone);
            // With findPhone true the screen is started with startActivity, so requestCode is
            // ignored and no result comes back. NEW_TASK is added only when needNewTaskFlag asks
            // for it. With findPhone false it is started for a result on act.
            if (findPhone) {
                if (AccountUtils.needNewTaskFlag(act)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                act.startActivity(intent);
            } else {
                act.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            AccountLogger.debug("AccountFindPwdPresenter", "", e);
        }
        AccountLogger.debug("AccountFindPwdPresenter", "accountFindPwd end");
    }

    /**
     * Removal is delegated to the current accountInterface after the cache step below.
     */
    public void removeAccount() {
        AccountProxyManager accountProxyManager = AccountProxyManager.getInstance();
        // The local AccountCache is cleared only when this code runs outside the account app
        // itself, so cached values of the account being removed are dropped before removal.
        if (!AccountUtils.isInAccountApp()) {
            AccountCache.getInstance().cache.evictAll();
        }
        accountProxyManager.accountInterface.removeAccount();
    }

    public String getUserName() {
        // Delegates with false; getUserName(boolean) passes its flag straight through to the same
        // accountInterface call.
        return AccountProxyManager.getInstance().accountInterface.getUserName(false);
    }

    public String getUserName(boolean z) {
        return AccountProxyManager.getInstance().accountInterface.getUserName(z);
    }

    /**
     * Get userOpenId
     * @return userOpenId
     */
    public String getOpenid() {
        // Reads the openid through AccountProxyManager, which decides the source.
        return AccountProxyManager.getInstance().getOpenid();
    }

    public String getEmail() {
        // Defaults the flag to false; the boolean overload below passes the caller's value through
        // unchanged.
        return AccountProxyManager.getInstance().getEmail(false);
    }

    public String getEmail(boolean z) {
        return AccountProxyManager.getInstance().getEmail(z);
    }

    public String getPhonenum() {
        // Defaults the flag to false, like getEmail.
        return AccountProxyManager.getInstance().getPhonenum(false);
    }

    public String getPhonenum(boolean z) {
        return AccountProxyManager.getInstance().getPhonenum(z);
    }

    public String getvivoToken() {
        // Returns the stored account token through AccountProxyManager; getToken below returns the
        // same value.
        return AccountProxyManager.getInstance().getvivoToken();
    }

    @Deprecated
    public String getToken() {
        // Kept as a deprecated alias that reads the same value as getvivoToken.
        return AccountProxyManager.getInstance().getvivoToken();
    }

    public String getUuid() {
        return AccountProxyManager.getInstance().getUuid();
    }

    @Deprecated
    public UnRegisterble getAccountInfoForOpentoken(boolean autoLogin, Activity act, final OnOpentokenResultListener listener) {
        // The presenter comes from the factory. It is returned as UnRegisterble so the caller can
        // drop its listener before the open-token result arrives.
        AccountInfoAbsPresenter presenter = AccountManagerFactory.getAccountInfoPresenter();
        // The deprecated overload passes null as fromcontext; the four-argument form below
        // forwards the caller's value.
        presenter.requestOpenToken(autoLogin, act, null, listener);
        return presenter;
    }

    public UnRegisterble getAccountInfoForOpentoken(final boolean autoLogin, final Activity act, final String fromcontext,
                               final OnOpentokenResultListener listener) {
        AccountInfoAbsPresenter presenter = AccountManagerFactory.getAccountInfoPresenter();
        presenter.requestOpenToken(autoLogin, act, fromcontext, listener);
        return presenter;
    }

    public UnRegisterble getAccountInfoForResult(boolean showDialog, Activity activity,
            OnAccountInfoResultListener listener, String... keys) {
        // The presenter is the HTTP callback for the validation request and is also returned, so
        // the caller can unregister. The openid is read into it before the login check so it is
        // set whichever path follows.
        AccountInfoResultPresenter presenter = new AccountInfoResultPresenter();
        presenter.openid = AccountInfoProvider.getInstance().getAccountInfo("openid");
        AccountLogger.info("AccountInfoResultPresenter",
                "getAccountInfoForResult showDialog : " + showDialog + ", shouldValidateToken : true");
        // When no account is logged in, only an error is logged. No request is sent and the
        // listener is never called, so callers must not wait on it in that case.
        if (!AccountInfoProvider.getInstance().isLogin()) {
            AccountLogger.error("AccountInfoResultPresenter", "SysAppOpenTokenPresenter, account not login return");
        } else {
            AccountLogger.debug("AccountInfoResultPresenter", "SysAppOpenTokenPresenter, account is login");
            presenter.showDialog = showDialog;
            presenter.activity = activity;
            // The presenter is filled before the request is sent, because the response callback
            // reads showDialog, activity, shouldValidateToken and listener from it.
            presenter.shouldValidateToken = true;
            presenter.listener = listener;
            // The token path depends on two conditions. A non-empty stored vivotoken together with
            // isSupportVivoToken selects validation with vivotoken, openid and regionCode.
            // Otherwise the access_token form below is used.
            if (AccountUtils.hasValue(AccountProxyManager.getInstance().getAccountInfo("vivotoken"))
                    && AccountUtils.isSupportVivoToken()) {
                HashMap<String, String> params = new HashMap<>();
                params.put("vivotoken", AccountProxyManager.getInstance().getAccountInfo("vivotoken"));
                params.put("openid", presenter.openid);
                params.put("regionCode", AccountProxyManager.getInstance().getAccountRegionCode());
                HttpRequestManager.getInstance().request(HttpMethod.POST,
                        "https://usrsys.example/login/validateAccountToken", params, true, presenter);
            } else {
                // Older-token path: it builds the URL and parameters, then adds the token under
                // access_token.
                HashMap<String, String> params = new HashMap<>();
                String url;
                if (!presenter.shouldValidateToken
                        && !"com.bbk.cloud".equals(AccountSdkConfig.getInstance().packageName)) {
                    AccountLogger.debug("AccountInfoResultPresenter", "AccountInfoOldTokenRequest mShouldValidateToken false");
                    url = "https://usrsys.example/login/user/validateSDKToken";
                } else {
                    AccountLogger.debug("AccountInfoResultPresenter", "AccountInfoOldTokenRequest mShouldValidateToken true");
                    params.put("regionCode", AccountInfoProvider.getInstance().getAccountRegionCode());
                    url = "https://usrsys.example/auth/user/validateToken";
                }
                // access_token carries the value from getvivoToken whichever of the two URLs was
                // chosen above.
                params.put("access_token", AccountProxyManager.getInstance().getvivoToken());
                HttpRequestManager.getInstance().request(HttpMethod.POST, url, params, true, presenter);
            }
        }
        return presenter;
    }

    @Deprecated
    public UnRegisterble getAccountPhoto(OnAccountPhotoDataListener listener) {
        // Deprecated avatar fetch: the presenter receives the response and is returned for
        // unregistering.
        AccountPhotoPresenter presenter = new AccountPhotoPresenter();
        // Not logged in means no request and no listener call, only an error log.
        if (!AccountProxyManager.getInstance().isLogin()) {
            AccountLogger.error("GetAccountPhotoPresenter", "GetAccountPhotoPresenter, account not login return");
        } else {
            AccountLogger.debug("GetAccountPhotoPresenter", "GetAccountPhotoPresenter, account is login");
            presenter.listener = listener;
            HashMap<String, String> params = new HashMap<>();
            // The avatar request is keyed only by the account uuid.
            params.put("uuid", AccountProxyManager.getInstance().getUuid());
            HttpRequestManager.getInstance().request(HttpMethod.POST, "https://usrsys.example/v2/main/getAvatar",
                    params, true, presenter);
        }
        return presenter;
    }

    /**
     * Get sign key
     * @return sign key
     */
    public String getSignKey() {
        // The sign key comes from the current accountInterface, whereas getSk below goes through
        // AccountProxyManager itself.
        return AccountProxyManager.getInstance().accountInterface.getSignKey();
    }

    public String getSk() {
        return AccountProxyManager.getInstance().getSk();
    }

    @Deprecated
    public void getAccountData(OnAccountDataListener onAccountDataListener) {
        // Deprecated. The listener is stored by AccountDataManager, and
        // unRegisterOnAccountDataListener below clears it.
        AccountDataManager.getInstance().getAccountData(onAccountDataListener);
    }

    /**
     * 移除账户数据回调接口
     */
    @Deprecated
    public void unRegisterOnAccountDataListener() {
        // The stored listener is cleared first, so releaseIfUnused no longer counts it when
        // deciding whether AccountOperationManager can release itself.
        AccountDataManager.getInstance().listener = null;
        AccountOperationManager.getInstance().releaseIfUnused();
    }

    public boolean toSolraRix(Activity act) {
        // Returns whatever AccountManagerFactory.openSolraRix reports for act.
        return AccountManagerFactory.openSolraRix(act);
    }

    public boolean toSolraRixTranslationAnim(Activity context, boolean isNeedTranslationAnim) {
        // Calls the same factory method as toSolraRix with the given activity.
        return AccountManagerFactory.openSolraRix(context);
    }

    @Deprecated
    public void getAccountInfoRemote(boolean autoLogin, Activity act) {
        // Deprecated remote account-info request, handled by the external-app account info
        // manager. Results reach listeners registered through
        // registeonAccountInfoRemouteResultListeners.
        AccountManagerFactory.getExternalAppAccountInfoManager().getAccountInfoRemote(autoLogin, act);
    }

    /**
     * 注册远端账户数据返回接口
     * @param listener
     */
    public void registeonAccountInfoRemouteResultListeners(final OnAccountInfoRemouteResultListener listener) {
        // Adds the listener to the external-app account info manager that getAccountInfoRemote and
        // getAccountInfoForExternalApp use.
        AccountManagerFactory.getExternalAppAccountInfoManager().registerListener(listener);
    }

    /**
     * 注销远端账户数据返回接口
     * @param listener
     */
    @Deprecated
    public void unRegistonAccountInfoRemouteResultListeners(final OnAccountInfoRemouteResultListener listener) {
        // Removes a listener added through registeonAccountInfoRemouteResultListeners from the
        // same manager.
        AccountManagerFactory.getExternalAppAccountInfoManager().unregisterListener(listener);
    }

    public void getAccountInfoForExternalApp(boolean showDialog, Activity activity) {
        // Requests account info for an external app with no extra package set by this call.
        AccountManagerFactory.getExternalAppAccountInfoManager().getAccountInfo(showDialog, activity);
    }

    /**
     * @param extraPkg pkgName in extra bundle
     */
    public void getAccountInfoForExternalApp(boolean showDialog, String extraPkg, Activity activity) {
        // extraPkg is stored on the manager object before getAccountInfo runs, so the request can
        // carry it in the extra bundle.
        ExternalAppAccountInfoManager accountInfoExternalManager = AccountManagerFactory.getExternalAppAccountInfoManager();
        accountInfoExternalManager.extraPackageName = extraPkg;
        accountInfoExternalManager.getAccountInfo(showDialog, activity);
    }

    public void registeOnAccountsChangeListeners(final OnAccountsChangeListener listeners) {
        // Account change listeners live in the account login manager, which also handles
        // accountLoginForExternalApp.
        AccountManagerFactory.getAccountLoginManager().registerOnAccountsChangeListeners(listeners);
    }

    public void unRegistOnAccountsChangeListeners(final OnAccountsChangeListener listeners) {
        // Removes a listener added by registeOnAccountsChangeListeners.
        AccountManagerFactory.getAccountLoginManager().unRegisterOnAccountsChangeListeners(listeners);
    }

    public void registeOnPasswordInfoVerifyListener(final OnPasswordInfoVerifyListener listener) {
        // Listeners registered here receive results from the VerifyPasswordManager paths,
        // including the dispatchResult call in verifyPasswordInfo.
        AccountManagerFactory.getVerifyPasswordManager().registerListener(listener);
    }

    public void unRegistOnPasswordInfoVerifyListener(final OnPasswordInfoVerifyListener listener) {
        AccountManagerFactory.getVerifyPasswordManager().unregisterListener(listener);
    }

    public void verifyPasswordInfo(final Activity act, final String fromContext, int verifyType, Boolean jumpTostore,
            String verifypasstips, String verifytips, String entrytips) {
        // Passes the caller's verifyType through unchanged, unlike the overload below, which
        // chooses type 7 or type 2 itself.
        AccountManagerFactory.getVerifyPasswordManager().verifyPassword(act, fromContext, verifyType, jumpTostore,
                verifypasstips, verifytips, entrytips);
    }

    public void verifyPasswordInfo(Activity activity, String fromContext, Boolean jumpToStore, String verifypasstips,
            String verifytips, String entrytips, HashMap<String, String> storeParams) {
        // Checks run in order: call rate, service support, a non-null activity, then the account
        // app version. Only the last two branches actually start a verification.
        VerifyPasswordManager verifyPasswordManager = AccountManagerFactory.getVerifyPasswordManager();
        AccountLogger.debug("VerifyPwdAidlManager", "@@@@@ activity: " + activity + " @@@@@");
        // When isCallAllowed refuses the call, it is dropped with a log line only, and no result
        // is dispatched to listeners.
        if (!AccountUtils.isCallAllowed()) {
            VLog.d("VerifyPwdAidlManager", "call verifyPasswordInfo to fast!!!!!");
        } else if (!verifyPasswordManager.isServiceSupported()) {
            // Unsupported service is reported to registered listeners through dispatchResult with
            // code -4 and a fixed message in both text fields.
            verifyPasswordManager.dispatchResult(-4, "\u5e10\u6237\u7248\u672c\u4e0d\u652f\u6301",
                    "\u5e10\u6237\u7248\u672c\u4e0d\u652f\u6301");
        } else if (activity == null) {
            // A null activity ends the call with an error log and no listener result.
            AccountLogger.error("VerifyPwdAidlManager", "@@@@@ verifyPasswordInfo error, activity is null @@@@@");
        } else if (AccountUtils.getAccountAppVersion() < 6060) {
            // older account apps do not support the verify activity, fall back to type 2
            AccountLogger.debug("VerifyPwdAidlManager", "account app version = " + AccountUtils.getAccountAppVersion());
            verifyPasswordManager.verifyPassword(activity, fromContext, 2, jumpToStore, verifypasstips, verifytips,
                    entrytips);
        } else {
            // For version 6060 and up the verify screen is opened directly with verifyType 7. The
            // extras are mapped as follows: verifypasstips goes to verifytips, verifytips to
            // verifyContent, and entrytips to verifyHint.
            Intent intent = new Intent();
            intent.putExtra("pkgName", activity.getPackageName());
            intent.putExtra("fromcontext", fromContext);
            intent.putExtra("verifyType", 7);
            intent.putExtra("verifytips", verifypasstips);
            intent.putExtra("verifyContent", verifytips);
            intent.putExtra("verifyHint", entrytips);
            if (AccountUtils.needNewTaskFlag(activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // jumpToStore is a Boolean unboxed here, so it must be non-null. When true, NO_HISTORY
            // keeps the verify screen out of the back stack once the user leaves it.
            if (jumpToStore) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            }
            // Store parameters travel as a SerializableMap under jumpToStoreParams. A null map
            // simply adds no bundle.
            if (storeParams != null) {
                Bundle bundle = new Bundle();
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.map = storeParams;
                bundle.putSerializable("jumpToStoreParams", serializableMap);
                intent.putExtras(bundle);
            }
            intent.setClassName("com.bbk.account", "com.bbk.account.activity.AccountVerifyActivity");
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                AccountLogger.debug("VerifyPwdAidlManager", "", e);
                // If the start fails, the method returns before connect, so no operation
                // connection is opened for a screen that never appeared.
                return;
            }
            // Opens the operation connection only after the verify screen started successfully.
            AccountOperationManager.getInstance().connect();
        }
    }

    public UnRegisterble verifyPasswordInfo(String pkg, OnPasswordInfoVerifyListener listener) {
        // Delegates with a null fromcontext; that overload ignores fromcontext anyway and verifies
        // using pkg.
        return verifyPasswordInfo(null, pkg, listener);
    }

    @Deprecated
    public UnRegisterble verifyPasswordInfo(final String fromcontext, final String pkg, final OnPasswordInfoVerifyListener listener) {
        // Passes false as the second argument; verifyPasswordInfoForRemoveAccount below passes
        // true with fromcontext in the first position.
        return new PasswordInfoVerifyProxy().verify(pkg, false, listener);
    }

    public UnRegisterble verifyPasswordInfoForRemoveAccount(final String fromcontext, final OnPasswordInfoVerifyListener listener) {
        // Uses fromcontext where the other overload uses a package name, and passes true.
        return new PasswordInfoVerifyProxy().verify(fromcontext, true, listener);
    }

    public void verifyPasswordInfo(final int verifyType, final String fromcontext, final Activity activity, final CharSequence title) {
        // Passes verifyType, fromcontext, activity and title to startVerifyPassword on the
        // verify-password manager.
        AccountManagerFactory.getVerifyPasswordManager().startVerifyPassword(verifyType, fromcontext, activity, title);
    }

    public UnRegisterble getOpenToken(boolean autoLogin, Activity activity, OnAccountInfoRemouteResultListener listener) {
        // Open-token requests go through the command dispatcher, which returns the handle used to
        // unregister the listener.
        return AccountCommandDispatcher.dispatchOpenToken(autoLogin, activity, listener);
    }

    public UnRegisterble getOpenTokenOversea(boolean autoLogin, String callbackId, Activity activity,
            OnAccountInfoRemouteResultListener listener) {
        // Same as getOpenToken, with callbackId passed through to the oversea dispatcher.
        return AccountCommandDispatcher.dispatchOpenTokenOversea(autoLogin, callbackId, activity, listener);
    }

    public UnRegisterble getRetrievedInfo(OnRetrievedInfoListener listener) {
        RetrievedInfoPresenter presenter;
        // The presenter class is picked by RegionUtil's isOversea flag; both are used the same way
        // afterwards.
        if (RegionUtil.getInstance().isOversea) {
            AccountLogger.debug("PresenterFactory", "getRetrievedInfoPresenter oversea");
            presenter = new OverseaRetrievedInfoPresenter();
        } else {
            AccountLogger.debug("PresenterFactory", "getRetrievedInfoPresenter not oversea...");
            presenter = new RetrievedInfoPresenter();
        }
        AccountLogger.debug("RetrievedInfoPresenter", "start retrieved account info");
        presenter.listener = listener;
        // cached account info is reported as complete without a request
        if ("true".equals(AccountProxyManager.getInstance().getAccountInfo("retrievedinfo"))
                && AccountUtils.hasValue(AccountProxyManager.getInstance().getEmail(false))
                && (TextUtils.isEmpty(AccountProxyManager.getInstance().getvivoTokenNew())
                || !AccountUtils.isSupportVivoToken()
                || TextUtils.isEmpty(AccountProxyManager.getInstance().getOpenid()))) {
            // Success code 34 is sent synchronously, before the presenter is returned. A listener
            // may therefore fire before the caller holds the handle.
            AccountLogger.debug("RetrievedInfoPresenter", "account info is complete");
            presenter.notifySuccess(34, "true");
            return presenter;
        }
        // The request needs a uuid. Without one, failure code 35 is reported at once and nothing
        // is sent.
        if (TextUtils.isEmpty(AccountProxyManager.getInstance().getUuid())) {
            AccountLogger.warn("RetrievedInfoPresenter", "retrieved account: no uuid error");
            presenter.notifyFailure(35, "uuid does not exist");
        } else {
            AccountLogger.debug("RetrievedInfoPresenter", "start retrieved account request");
            // Account details are requested with uuid and vivotoken, and the presenter handles the
            // response.
            HashMap<String, String> params = new HashMap<>();
            params.put("uuid", AccountProxyManager.getInstance().getUuid());
            params.put("vivotoken", AccountProxyManager.getInstance().getvivoToken());
            HttpRequestManager.getInstance().request(HttpMethod.POST, "https://usrsys.example/v2/main/user/show",
                    params, true, presenter);
        }
        return presenter;
    }

    public UnRegisterble isLogin(OnAccountsLoginListener listener) {
        // The asynchronous login check goes through the command dispatcher; isLogin() below
        // answers synchronously from AccountProxyManager.
        return AccountCommandDispatcher.dispatchLogin(listener);
    }

    public boolean isLogin() {
        return AccountProxyManager.getInstance().isLogin();
    }

    public UnRegisterble validateToken(String token, String openid,
            String callbackId, Activity activity, OnUserInfoReceiveListener listener) {
        // A fresh ValidateTokenProxy is made per call, so separate validations do not share state
        // held in the proxy.
        ValidateTokenProxy r = new ValidateTokenProxy();
        return r.validate(token, openid, callbackId, activity, listener);
    }
    public UnRegisterble validateToken(String token, String openid,
            Activity activity, OnUserInfoReceiveListener listener) {
        ValidateTokenProxy r = new ValidateTokenProxy();
        // Same as the five-argument form, with a null callbackId.
        return r.validate(token, openid, null, activity, listener);
    }
    public void getChildAccountInfo(OnGetChildAccountInfoListener listener) {
        // Child account info is fetched through the command dispatcher; this method returns no
        // handle to unregister.
        AccountCommandDispatcher.dispatchChildAccountInfo(listener);
    }

    public void childAutoLogin(OnChildAutoLoginListener listener) {
        // Child auto-login goes through the command dispatcher and, like getChildAccountInfo,
        // returns nothing.
        AccountCommandDispatcher.dispatchChildAutoLogin(listener);
    }

    public void childAccountLogin(String loginPkgName, Context context) {
        try {
            // Opens the account app's main launcher action limited to its package, with extras
            // marking a failed auto-login. NEW_TASK is always set because context need not be an
            // Activity. fromcontext is just context.toString().
            Intent intent = new Intent("com.bbk.account.ACCOUNT_MAIN_LAUNCHER");
            intent.setPackage("com.bbk.account");
            intent.putExtra("loginpkgName", loginPkgName);
            intent.putExtra("fromDetail", "autoLoginFailed");
            intent.putExtra("fromcontext", context.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AccountLogger.debug("ChildAccountLoginProxy", "", e);
        }
    }

    public String getAccountNameType() {
        // Reads the account name type through AccountProxyManager.
        return AccountProxyManager.getInstance().getAccountNameType();
    }

    public void jumpToLogoutPage(Activity activity) {
        AccountLogger.info("JumpToLogoutPagePresenter", "jumpToLogout start");
        try {
            // Uses a deep-link URI with ACTION_VIEW, restricted to the account app package, and
            // fromType 1. NEW_TASK is added only when needNewTaskFlag asks for it.
            Uri uri = Uri.parse("bbkaccount://account.bbk.com/accountExit").buildUpon().build();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (!TextUtils.isEmpty("com.bbk.account")) {
                intent.setPackage("com.bbk.account");
            }
            intent.putExtra("fromType", 1);
            if (AccountUtils.needNewTaskFlag(activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
            AccountLogger.debug("JumpToLogoutPagePresenter", "", e);
        }
        AccountLogger.info("JumpToLogoutPagePresenter", "jumpToLogout end");
    }

    public void verifyFamilyOrganizerPwd(Activity activity, int requestCode, boolean isLogout) {
        AccountLogger.info("VerifyFamilyOrganizerPwdPresenter", "verifyPassword start");
        // Uses an action intent with the default category, restricted to the account app package,
        // and started for a result. verifyType is fixed at 2, and isLogout is forwarded as an
        // extra.
        Intent intent = new Intent("com.bbk.account.ORGANIZE_VERIFY_DIALOG");
        intent.putExtra("verifyType", 2);
        intent.putExtra("isLogout", isLogout);
        intent.setPackage("com.bbk.account");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            AccountLogger.debug("VerifyFamilyOrganizerPwdPresenter", "", e);
        }
        AccountLogger.info("VerifyFamilyOrganizerPwdPresenter", "verifyPassword end");
    }

    public void jumpToChildDetailsPage(Activity activity, String openId) {
        AccountLogger.info("JumpToChildDetailsPresenter", "jumpToLogout start");
        // The child-details screen is chosen by action and package and receives the child's openid
        // as query_openid. Start failures are only logged.
        Intent intent = new Intent("com.bbk.account.CHILD_DETAILS");
        intent.putExtra("fromType", 1);
        intent.putExtra("query_openid", openId);
        intent.setPackage("com.bbk.account");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (AccountUtils.needNewTaskFlag(activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            AccountLogger.debug("JumpToChildDetailsPresenter", "", e);
        }
        AccountLogger.info("JumpToChildDetailsPresenter", "jumpToLogout end");
    }

    public String getAccountRegionCode() {
        // Reads the account region code through AccountProxyManager.
        return AccountProxyManager.getInstance().getAccountRegionCode();
    }

    public UnRegisterble updateUserInfo(String clientId, HashMap<String, String> filedsMaps, OnUserInfoUpdateListener listener) {
        // When isSupportCommand is true, the whole update goes through the command dispatcher.
        // Otherwise it runs a local presenter that posts the fields over HTTP.
        if (AccountUtils.isSupportCommand()) {
            return AccountCommandDispatcher.dispatchUserInfoUpdate(clientId, filedsMaps, listener);
        } else {
            UpdateUserInfoPresenter updateUserInfoPresenter = new UpdateUserInfoPresenter();
            AccountLogger.debug("UpdateUserInfoPresenter", "updateUserInfo");
            updateUserInfoPresenter.listener = listener;
            // An empty clientId only logs an error. The listener is not called, and the presenter
            // is still returned.
            if (TextUtils.isEmpty(clientId)) {
                AccountLogger.error("UpdateUserInfoPresenter", "Error clientId is null, please fill in");
            } else {
                boolean login;
                // Not logged in means the listener gets code -4 synchronously and nothing is sent.
                if (!getInstance().isLogin()) {
                    OnUserInfoUpdateListener callback = updateUserInfoPresenter.listener;
                    if (callback != null) {
                        callback.userInfoUpdate(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                    }
                    login = false;
                } else {
                    login = true;
                }
                if (!login) {
                    AccountLogger.error("UpdateUserInfoPresenter", "Error account is not login");
                } else {
                    // A non-null map from the caller is used directly as the request parameters,
                    // so clientId is written into the caller's own map. A null map is replaced
                    // with an empty one.
                    HashMap<String, String> params = filedsMaps == null ? new HashMap<>() : filedsMaps;
                    params.put("clientId", clientId);
                    HttpRequestManager.getInstance().request(HttpMethod.POST,
                            "https://accountinfo.example/userplatform/sdk/update/userinfo", params, true,
                            updateUserInfoPresenter);
                }
            }
            return updateUserInfoPresenter;
        }
    }

    public void registerVivoTokenUpdateListener(OnVivoTokenUpdateListener listener) {
        // VivoTokenUpdatePresenter is a singleton whose listeners list is shared with
        // unRegisterVivoTokenUpdateListener. The presenter itself is the system AccountManager
        // listener.
        VivoTokenUpdatePresenter presenter = VivoTokenUpdatePresenter.getInstance();
        AccountLogger.info("ValidateVivoToeknUpdatePresenter", "registerTokenUpdateListener");
        // the system listener is only added for the first registered listener
        if (presenter.listeners.size() == 0) {
            AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
            try {
                // From Android O the system listener is limited to accounts of type
                // BBKOnLineService. On older releases it uses the three-argument overload, which
                // has no type filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    accountManager.addOnAccountsUpdatedListener(presenter, null, false, new String[]{"BBKOnLineService"});
                } else {
                    accountManager.addOnAccountsUpdatedListener(presenter, null, false);
                }
            } catch (Exception e) {
                AccountLogger.debug("ValidateVivoToeknUpdatePresenter", "", e);
            }
        }
        // Null and duplicate listeners are ignored, so registering the same listener twice still
        // gives one callback per update.
        if (listener != null && !presenter.listeners.contains(listener)) {
            presenter.listeners.add(listener);
        }
    }

    public String getVivoId() {
        // Reads the id through the current accountInterface.
        return AccountProxyManager.getInstance().accountInterface.getVivoId();
    }

    public boolean toFillNickname(Activity act, String originFrom, String title, int requestCode) {
        AccountLogger.info("FillNicknamePresenter", "startNicknameActivity()");
        JSONObject guide;
        // title must be a JSON object string. If parsing fails, the screen opens without guide
        // extras. Keys missing from valid JSON become empty strings through optString.
        try {
            guide = new JSONObject(title);
        } catch (JSONException e) {
            AccountLogger.debug("FillNicknamePresenter", "", e);
            guide = null;
        }
        Intent intent = new Intent();
        if (guide != null) {
            intent.putExtra("guideTitle", guide.optString("guideTitle"));
            intent.putExtra("guideContent", guide.optString("guideContent"));
            intent.putExtra("randomNickname", guide.optString("randomNickname"));
        }
        intent.putExtra("originFrom", originFrom);
        intent.setClassName("com.bbk.account", "com.bbk.account.activity.NicknameDialogActivity");
        boolean started;
        try {
            act.startActivityForResult(intent, requestCode);
            started = true;
        } catch (Exception e) {
            AccountLogger.debug("FillNicknamePresenter", "", e);
            started = false;
        }
        // The return value only says whether startActivityForResult threw. The user's actual
        // choice arrives later in act's result for requestCode.
        return started;
    }

    public void registerIdentifierCallback(IAccountIdentifierCallback callback) {
        // A null callback leaves any previously registered callback in place and only logs a
        // warning.
        if (callback != null) {
            AccountLogger.debug(TAG, "register account identifier callback.");
            AccountIdentifierHelper accountIdentifierHelper = AccountIdentifierHelper.getInstance();
            AccountLogger.debug("AccountIdentifierHelper", "register account identifier callback.");
            // AccountIdentifierHelper holds one callback, so registering again replaces the
            // earlier one.
            accountIdentifierHelper.callback = callback;
        } else {
            AccountLogger.warn(TAG, "register account identifier callback failed! check null.");
        }
    }

    public void unregisterIdentifierCallback() {
        // Clears the single stored callback whether or not one was set.
        AccountIdentifierHelper.getInstance().callback = null;
        AccountLogger.debug("AccountIdentifierHelper", "unregister account identifier callback.");
        AccountLogger.debug(TAG, "unregister account identifier callback.");
    }

    /**
     * 上传用户头像接口
     *
     * @param clientId
     * @param avatarFile
     * @param listener
     * @return
     */
    public UnRegisterble uploadUserAvatar(String clientId, File avatarFile, OnUserAvatarUploadListener listener) {
        // Checks run in order: clientId, login, a non-null file, then size. Only the login and
        // size failures notify the listener; empty clientId and null file just log.
        UploadAvatarPresenter presenter = new UploadAvatarPresenter();
        presenter.listener = listener;
        if (TextUtils.isEmpty(clientId)) {
            AccountLogger.error("UploadUserAvatarPresenter", "Error clientId is null, please fill in");
        } else {
            boolean login = getInstance().isLogin();
            if (!login) {
                OnUserAvatarUploadListener callback = presenter.listener;
                if (callback != null) {
                    // Code -4 is delivered synchronously before returning the presenter, the same
                    // convention as updateUserInfo and getUserInfo.
                    callback.userAvatarUpload(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                }
                AccountLogger.error("UploadUserAvatarPresenter", "Error account is not login");
            } else if (avatarFile == null) {
                AccountLogger.error("UploadUserAvatarPresenter", "Error file is null, please fill in");
            } else {
                // avatar files are limited to 1 MB
                if (avatarFile.length() > 1048576L) {
                    OnUserAvatarUploadListener callback = presenter.listener;
                    if (callback != null) {
                        // Code -2 is delivered synchronously, and the early return means no upload
                        // task is created.
                        callback.userAvatarUpload(new AccountSDKRspCode(-2, new Exception("file is too big")), null);
                    }
                    AccountLogger.error("UploadUserAvatarPresenter", "Error file size is too big");
                    return presenter;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("clientId", clientId);
                // executeOnExecutor with AsyncTask.THREAD_POOL_EXECUTOR lets uploads run in
                // parallel instead of queuing on AsyncTask's default serial executor.
                new FileUploadTask("https://accountinfo.example/userplatform/sdk/update/avatar",
                        avatarFile, params, true, presenter).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
        return presenter;
    }

    /**
     * 数据库版本大于等于6310时请求昵称补全配置
     *
     * @param bizIdentification
     * @param clientId
     * @param listener
     */
    public void isOpenNicknameActivity(String bizIdentification, String clientId, OnNicknameConfigListener listener) {
        // The presenter is the HTTP callback and holds the request values; this method does not
        // return it, so the listener cannot be unregistered from here.
        FillNicknamePresenter presenter = new FillNicknamePresenter();
        AccountLogger.info("FillNicknamePresenter", "getNicknameConfig()");
        presenter.bizIdentification = bizIdentification;
        presenter.clientId = clientId;
        presenter.listener = listener;
        // The config request is sent only for account app version 6310 or newer outside the
        // oversea region. Otherwise the listener is told false synchronously through
        // onConfigResult.
        if (AccountUtils.getAccountAppVersion() >= 6310 && !RegionUtil.getInstance().isOversea) {
            AccountLogger.debug("FillNicknamePresenter", "FillNicknameRequest run");
            HashMap<String, String> params = new HashMap<>();
            params.put("vivotoken", AccountProxyManager.getInstance().getvivoToken());
            params.put("openid", AccountProxyManager.getInstance().getOpenid());
            params.put("bizIdentification", presenter.bizIdentification);
            params.put("clientId", presenter.clientId);
            HttpRequestManager.getInstance().request(HttpMethod.POST,
                    "https://accountinfo.example/userplatform/nickname/consummate", params, true, presenter);
        } else {
            presenter.onConfigResult(false, "");
        }
    }

    /**
     * 注销OnVivoTokenUpdateListener 监听
     *
     * @param listener
     */
    public void unRegisterVivoTokenUpdateListener(OnVivoTokenUpdateListener listener) {
        VivoTokenUpdatePresenter presenter = VivoTokenUpdatePresenter.getInstance();
        AccountLogger.info("ValidateVivoToeknUpdatePresenter", "unRegisterTokenUpdateListener");
        // A null listener removes nothing, but still reaches the empty-list check below.
        if (listener != null) {
            presenter.listeners.remove(listener);
        }
        // The system AccountManager listener is removed once no token listeners remain, which
        // mirrors its addition when the first listener registered.
        if (presenter.listeners.size() == 0) {
            AccountManager accountManager = AccountManager.get(AccountBaseLib.getContext());
            try {
                AccountLogger.debug("ValidateVivoToeknUpdatePresenter", "unRegisterTokenUpdateListener remove accountmanager");
                accountManager.removeOnAccountsUpdatedListener(presenter);
            } catch (Exception e) {
                AccountLogger.error("ValidateVivoToeknUpdatePresenter", "", e);
            }
        }
    }

    /**
     * 更新验证接口
     *
     * @param activity
     * @param clientId
     * @param updateImmediately
     * @param showSuccessMsg
     */
    public void accountCustomVerify(Activity activity, String clientId, String fromcontext,
            boolean updateImmediately, String verifyPwdTips, String verifyTips, String verifyHint, boolean showSuccessMsg) {
        // Checks run in order: call rate, service support plus the isSupportCustomVerify metadata
        // flag, login, then a non-null activity.
        CustomVerifyManager customVerifyManager = AccountManagerFactory.getCustomVerifyManager();
        AccountLogger.debug("CustomVerifyAidlManager", "@@@@@ verifyType:11activity: " + activity + " @@@@@");
        if (!AccountUtils.isCallAllowed()) {
            VLog.d("CustomVerifyAidlManager", "call accountCustomVerify to fast!!!!!");
            // A call rejected by isCallAllowed returns without dispatching any result to
            // custom-verify listeners.
            return;
        }
        String errorMsg;
        // Both the manager's service check and the account app metadata value 1 are required. Any
        // other metadata value counts as unsupported.
        if (customVerifyManager.isServiceSupported() && AccountUtils.getAccountMetaData(AccountBaseLib.getContext(),
                "com.bbk.account.isSupportCustomVerify") == 1) {
            if (AccountProxyManager.getInstance().isLogin()) {
                if (activity == null) {
                    AccountLogger.error("CustomVerifyAidlManager", "@@@@@ verify info error, activity is null @@@@@");
                    // A null activity returns without dispatching a result, unlike the
                    // not-logged-in and unsupported cases below.
                    return;
                }
                Intent intent = new Intent();
                if (AccountUtils.needNewTaskFlag(activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("clientId", clientId);
                intent.putExtra("fromcontext", fromcontext);
                // The boolean travels as a string extra; for example, updateImmediately=true sends
                // useTrustDeviceVerify "1".
                intent.putExtra("useTrustDeviceVerify", updateImmediately ? "1" : "0");
                intent.putExtra("verifyType", 11);
                intent.putExtra("verifytips", verifyPwdTips);
                intent.putExtra("verifyContent", verifyTips);
                intent.putExtra("verifyHint", verifyHint);
                intent.putExtra("isShowSuccessMsg", showSuccessMsg);
                intent.setClassName("com.bbk.account", "com.bbk.account.activity.AccountVerifyActivity");
                try {
                    activity.startActivity(intent);
                } catch (Exception e) {
                    AccountLogger.debug("CustomVerifyAidlManager", "", e);
                    return;
                }
                // The operation connection is opened only after the verify screen started, and the
                // method returns so no error result follows.
                AccountOperationManager.getInstance().connect();
                return;
            }
            VLog.d("CustomVerifyAidlManager", "account do not login!!!!!");
            errorMsg = "account not login!";
        } else {
            VLog.d("CustomVerifyAidlManager", "current account version do not support!!!!!");
            errorMsg = "\u5e10\u6237\u7248\u672c\u4e0d\u652f\u6301";
        }
        // Both the not-logged-in and unsupported paths end here with code -4. fromcontext is
        // passed as the third argument.
        customVerifyManager.dispatchResult(-4, errorMsg, fromcontext);
    }

    /**
     * 注册自定义校验接口
     *
     * @param listener
     */
    public void registOnCustomVerifyListener(OnCustomVerifyListener listener) {
        CustomVerifyManager customVerifyManager = AccountManagerFactory.getCustomVerifyManager();
        // Custom-verify listeners form a shared list on the factory's manager. Null and
        // already-present listeners are not added.
        if (listener != null && !customVerifyManager.listeners.contains(listener)) {
            customVerifyManager.listeners.add(listener);
        }
        AccountLogger.debug("CustomVerifyAidlManager",
                "@@@@@ registOnCustomVerifyListener: " + customVerifyManager.listeners.size() + " @@@@@");
    }

    /**
     * 注销自定义校验接口
     *
     * @param listener
     */
    public void unRegistOnCustomVerifyListener(OnCustomVerifyListener listener) {
        CustomVerifyManager customVerifyManager = AccountManagerFactory.getCustomVerifyManager();
        // A null listener removes nothing, but releaseIfUnused still runs.
        if (listener != null) {
            customVerifyManager.listeners.remove(listener);
        }
        AccountLogger.debug("CustomVerifyAidlManager",
                "@@@@@ unRegistOnCustomVerifyListener.size(): " + customVerifyManager.listeners.size() + " @@@@@");
        // After removal, AccountOperationManager is asked to release itself if nothing still uses
        // it.
        AccountOperationManager.getInstance().releaseIfUnused();
    }

    public int getVersion() {
        // Returns the installed account app version, the same value compared against 6060 and 6310
        // elsewhere in this class.
        return AccountUtils.getAccountAppVersion();
    }

    public void jumpToCreateChildAccountActivity(Context context, int requestCode, String packageName, int defaultManageFamilyActivityType) {
        // Inside the account app, AccountFamilyRouterPresenter is always used. Outside it, the
        // passport presenter is used only when AccountSdkConfig enables passport. The other family
        // and delete methods below repeat this choice.
        AccountFamilyRouterInterface routerPresenter = AccountUtils.isInAccountApp() ? new AccountFamilyRouterPresenter()
                : AccountSdkConfig.getInstance().isPassportEnabled() ? new PassportFamilyRouterPresenter()
                : new AccountFamilyRouterPresenter();
        routerPresenter.jumpToCreateChildAccountActivity(context, requestCode, packageName, defaultManageFamilyActivityType);
    }

    public void jumpToDeleteChildAccount(Context context, int requestCode, String openId, String childAccount, String packageName, int defaultManageFamilyActivityType) {
        // Same presenter choice as jumpToCreateChildAccountActivity.
        AccountFamilyRouterInterface routerPresenter = AccountUtils.isInAccountApp() ? new AccountFamilyRouterPresenter()
                : AccountSdkConfig.getInstance().isPassportEnabled() ? new PassportFamilyRouterPresenter()
                : new AccountFamilyRouterPresenter();
        routerPresenter.jumpToDeleteChildAccount(context, requestCode, openId, childAccount, packageName, defaultManageFamilyActivityType);
    }

    public void jumpToChildBindPhone(Context context, int requestCode, String openId, String childAccount, String bindPhoneToken, String packageName, boolean isCreateError, int defaultManageFamilyActivityType) {
        // Same presenter choice; all arguments are forwarded unchanged.
        AccountFamilyRouterInterface routerPresenter = AccountUtils.isInAccountApp() ? new AccountFamilyRouterPresenter()
                : AccountSdkConfig.getInstance().isPassportEnabled() ? new PassportFamilyRouterPresenter()
                : new AccountFamilyRouterPresenter();
        routerPresenter.jumpToChildBindPhone(context, requestCode, openId, childAccount, bindPhoneToken, packageName, isCreateError, defaultManageFamilyActivityType);
    }

    public void jumpToFamilyListActivity(Context context, int requestCode) {
        // Same presenter choice, forwarding only context and requestCode.
        AccountFamilyRouterInterface routerPresenter = AccountUtils.isInAccountApp() ? new AccountFamilyRouterPresenter()
                : AccountSdkConfig.getInstance().isPassportEnabled() ? new PassportFamilyRouterPresenter()
                : new AccountFamilyRouterPresenter();
        routerPresenter.jumpToFamilyListActivity(context, requestCode);
    }

    public void deleteAccountForResult(Activity activity, int requestCode) {
        // Picks the delete presenter by the same rule as the family router methods.
        AccountDeleteInterface presenter = AccountUtils.isInAccountApp() ? new AccountDeletePresenter()
                : AccountSdkConfig.getInstance().isPassportEnabled() ? new PassportDeletePresenter()
                : new AccountDeletePresenter();
        presenter.deleteAccountForResult(activity, requestCode);
    }

    @Deprecated
    public static void setSecuritySDKEnable(boolean securityEnable) {
        //useless
    }

    public void onSecurityEvent(BaseSecurityEvent securityEvent) {
        // A null event is ignored before reaching the command dispatcher.
        if (securityEvent == null) {
            return;
        }
        AccountCommandDispatcher.dispatchSecurityEvent(securityEvent);
    }

    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        // Removes a listener from the BBKAccountsUpdateProxy singleton.
        BBKAccountsUpdateProxy proxy = BBKAccountsUpdateProxy.getInstance();
        proxy.unRegistBBKAccountsUpdateListener(listener);
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        // Defaults isRegistCurrentUserInfo to false.
        registBBKAccountsUpdateListener(listener, false);
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean isRegistCurrentUserInfo) {
        BBKAccountsUpdateProxy proxy = BBKAccountsUpdateProxy.getInstance();
        proxy.registBBKAccountsUpdateListener(listener, isRegistCurrentUserInfo);
    }

    public UnRegisterble getUserInfo(String clientId, String callbackId, OnUserInfoReceiveListener listener) {
        // Defaults platformInfoType to 2 and accountInfoType to 0.
        return getUserInfo(clientId, callbackId, 2, 0, listener);
    }

    /**
     * 获取用户信息
     *
     * @param listener 结果回调
     * @return UnRegisterble 可以执行取消回调操作
     */
    public UnRegisterble getUserInfo(String clientId, String callbackId,
            int platformInfoType, int accountInfoType, OnUserInfoReceiveListener listener) {
        // On the command path the dispatcher gets requestMode 0, no keys, and true for the last
        // flag, so a full fetch is always requested.
        if (AccountUtils.isSupportCommand()) {
            return AccountCommandDispatcher.dispatchUserInfo(clientId, callbackId, platformInfoType, accountInfoType,
                    0, null, true, listener);
        } else {
            UserInfoPresenter userInfoPresenter = new UserInfoPresenter();
            // Both clientId and callbackId must be non-empty. Otherwise only an error is logged
            // and the returned presenter never calls the listener.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(callbackId)) {
                userInfoPresenter.listener = listener;
                boolean login;
                // Not logged in means the listener gets code -4 synchronously and no request is
                // made.
                if (!getInstance().isLogin()) {
                    OnUserInfoReceiveListener callback = userInfoPresenter.listener;
                    if (callback != null) {
                        callback.userInfoReceive(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                    }
                    login = false;
                } else {
                    login = true;
                }
                if (login) {
                    userInfoPresenter.listener = listener;
                    userInfoPresenter.keys = null;
                    userInfoPresenter.requestMode = 0;
                    userInfoPresenter.platformInfoType = String.valueOf(platformInfoType);
                    userInfoPresenter.accountInfoType = String.valueOf(accountInfoType);
                    // requestMode 0 with null keys asks for the full user info rather than the
                    // cached-key mode that getCachedUserInfo uses.
                    userInfoPresenter.requestUserInfo(clientId, callbackId, 0);
                } else {
                    AccountLogger.error("GetUserInfoPresenter", "Error account is not login");
                }
            } else {
                AccountLogger.error("GetUserInfoPresenter", "Error, clientId or scene is null, please fill in");
            }
            return userInfoPresenter;
        }
    }

    public Bundle getCachedUserInfo(String clientId, String callbackId, int platformInfoType, int accountInfoType,
            String[] keys) {
        // Forwards with no listener, so any refresh that starts reports nowhere and the caller
        // sees only the returned bundle.
        return getCachedUserInfo(clientId, callbackId, platformInfoType, accountInfoType, keys, null);
    }

    /**
     * 获取用户信息
     *
     * @param clientId         为识别调用的客户端ID
     * @param callbackId       为业务方定义的一个标记
     * @param platformInfoType 平台信息类型
     * @param accountInfoType  数据类型
     * @return
     */
    public Bundle getCachedUserInfo(String clientId, String callbackId, int
            platformInfoType, int accountInfoType, String[] keys, OnUserInfoReceiveListener listener) {
        Bundle result;
        // A null keys array returns an empty bundle at once: nothing is read, no request is sent
        // and the listener is not called.
        if (keys == null) {
            result = new Bundle();
        } else if (!AccountUtils.isSupportCommand()) {
            result = new Bundle();
            if (keys.length != 0) {
                for (String key : keys) {
                    String value;
                    // Reads AccountCache first; a key the cache lacks starts as null.
                    if (AccountCache.getInstance().contains(key)) {
                        value = AccountCache.getInstance().get(key);
                    } else {
                        value = null;
                    }
                    if (TextUtils.isEmpty(value)) {
                        // fall back to the shared preferences stored per openid
                        value = "";
                        try {
                            String openid = AccountProxyManager.getInstance().getOpenid();
                            // The fallback key is the requested key with the openid appended; for
                            // example, key nickname with openid abc reads nicknameabc. A null
                            // openid would append the text null.
                            value = AccountBaseLib.getContext().getSharedPreferences("accountSdk_shared_info", Context.MODE_PRIVATE)
                                    .getString(key + openid, "");
                        } catch (Exception e) {
                        }
                        // Keys found nowhere are left out of the bundle instead of being stored as
                        // empty strings.
                        if (TextUtils.isEmpty(value)) {
                            continue;
                        }
                    }
                    result.putString(key, value);
                }
            }
            // For example, asking for keys a and b when only a was found gives a bundle of size 1,
            // not 2, so incomplete is true.
            boolean incomplete = result.keySet() == null || result.keySet().size() != keys.length;
            UserInfoPresenter userInfoPresenter = new UserInfoPresenter();
            // The bundle built above is returned even when clientId or callbackId is empty or the
            // account is logged out; only the refresh request is skipped.
            if (!TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(callbackId)) {
                userInfoPresenter.listener = listener;
                boolean login = false;
                if (!getInstance().isLogin()) {
                    OnUserInfoReceiveListener callback = userInfoPresenter.listener;
                    if (callback != null) {
                        callback.userInfoReceive(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
                    }
                } else {
                    login = true;
                }
                if (login) {
                    userInfoPresenter.listener = listener;
                    userInfoPresenter.keys = keys;
                    userInfoPresenter.requestMode = 1;
                    userInfoPresenter.platformInfoType = String.valueOf(platformInfoType);
                    userInfoPresenter.accountInfoType = String.valueOf(accountInfoType);
                    // When every key was found, a request is sent only if the presenter reports
                    // that the platform or account info types need refreshing. Otherwise the
                    // cached bundle is the whole answer and the listener is not called.
                    if (!incomplete) {
                        boolean platformInfoRefresh = userInfoPresenter.needRefreshPlatformInfo(String.valueOf(platformInfoType));
                        boolean accountInfoRefresh = userInfoPresenter.needRefreshAccountInfo(String.valueOf(accountInfoType));
                        if (platformInfoRefresh || accountInfoRefresh) {
                            userInfoPresenter.requestUserInfo(clientId, callbackId, 1);
                        }
                    } else {
                        // Any missing key forces a request in mode 1 with the requested keys.
                        userInfoPresenter.requestUserInfo(clientId, callbackId, 1);
                    }
                } else {
                    AccountLogger.error("GetUserInfoPresenter", "Error account is not login");
                }
            } else {
                AccountLogger.error("GetUserInfoPresenter", "Error, clientId or scene is null, please fill in");
            }
        } else {
            AccountProxyManager accountProxyManager = AccountProxyManager.getInstance();
            result = new Bundle();
            if (keys.length != 0) {
                AccountInfoInterface accountInterface = accountProxyManager.accountInterface;
                // When the proxy's interface is AccountManagerInfoPresenter, values come straight
                // from the system account data for type BBKOnLineService. Otherwise each key is
                // read through getAccountInfo, and empty values are skipped.
                if (accountInterface instanceof AccountManagerInfoPresenter) {
                    result = new Bundle();
                    BaseBundle accountData = new AccountDataReader(AccountBaseLib.getContext())
                            .readAccountData("BBKOnLineService");
                    for (String key : keys) {
                        if (accountData.containsKey(key)) {
                            result.putString(key, accountData.getString(key));
                        }
                    }
                } else {
                    for (String key : keys) {
                        String accountInfo = accountProxyManager.getAccountInfo(key);
                        if (!TextUtils.isEmpty(accountInfo)) {
                            result.putString(key, accountInfo);
                        }
                    }
                }
            }
            // The last argument uses the same rule as the non-command branch: true when any
            // requested key is missing from the bundle.
            AccountCommandDispatcher.dispatchUserInfo(clientId, callbackId, platformInfoType, accountInfoType, 1, keys,
                    result.keySet() == null || result.keySet().size() != keys.length, listener);
        }
        // The bundle is returned synchronously; any refresh result reaches the listener later.
        return result;
    }

    public String getAvatarName(Context context) {
        // Takes column 0 of the first row. It returns null when the cursor is null or empty or
        // reading fails, and the cursor is closed in every case.
        Uri uri = Uri.parse("content://com.bbk.account.accountinfo/avatarName");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        String result = null;
        try {
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } catch (Exception e) {
            AccountLogger.debug("AvatarContentResolverImpl", "getAvatarName", e);
        } finally {
            AccountManagerFactory.closeQuietly(cursor);
        }
        return result;
    }

    public List<String> getFamilyGroupAvatarNameList(Context context) {
        Uri uri = Uri.parse("content://com.bbk.account.accountinfo/familyGroupAvatarName");
        // Collects column 0 of every row. A null cursor or read error yields whatever was gathered
        // so far, possibly an empty list, never null.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        List<String> avatarNameList = new ArrayList<>();
        try {
            while (cursor != null && cursor.moveToNext()) {
                avatarNameList.add(cursor.getString(0));
            }
        } catch (Exception e) {
            AccountLogger.debug("AvatarContentResolverImpl", "getFamilyGrouAvatarList", e);
        } finally {
            AccountManagerFactory.closeQuietly(cursor);
        }
        return avatarNameList;
    }

    public Bitmap getAvatarBitmap(Context context, String avatarName) {
        Bitmap bitmap = null;
        // An empty avatarName returns null without querying; otherwise the name is appended to the
        // provider's avatar path.
        if (!TextUtils.isEmpty(avatarName)) {
            Uri uri = Uri.parse("content://com.bbk.account.accountinfo/avatar/" + avatarName);
            ParcelFileDescriptor pfd = null;
            try {
                // The file is opened read-only. If the provider cannot find it, pfd stays null and
                // is still passed to decodeBitmap.
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                AccountLogger.debug("AvatarContentResolverImpl", "getAvatarPfd", e);
            }
            bitmap = AccountManagerFactory.decodeBitmap(pfd);
        }
        return bitmap;
    }

    public Bitmap getFamilyGroupAvatarBitmap(Context context, String familyGroupName) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(familyGroupName)) {
            // Same flow as getAvatarBitmap, but under the provider's familyGroup path.
            Uri uri = Uri.parse("content://com.bbk.account.accountinfo/familyGroup/" + familyGroupName);
            ParcelFileDescriptor pfd = null;
            try {
                pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            } catch (FileNotFoundException e) {
                AccountLogger.debug("AvatarContentResolverImpl", "getFamilyGroupAvatarPfd", e);
            }
            bitmap = AccountManagerFactory.decodeBitmap(pfd);
        }
        return bitmap;
    }

    public UnRegisterble getNickNameRealTime(OnNickNameRealTimeListener listener, Context context) {
        // Real-time nickname updates go through the command dispatcher, which returns the handle
        // for unregistering.
        return AccountCommandDispatcher.dispatchNickNameRealTime(listener, context);
    }

    public UnRegisterble getFamilyGroupRealTime(OnFamilyGroupRealTimeListener listener, Context context) {
        // Family-group updates are dispatched only when the account app's avatar-provider metadata
        // equals 1. Otherwise null is returned, so callers must check before unregistering.
        final boolean isSupportFamilyGroupAvatarShare = 1 == AccountUtils.getAccountMetaData(AccountBaseLib.getContext(),
                "com.bbk.account.avatar.provider");
        AccountLogger.info("Utils", "isSupportFamilyGroupAvatarShare:" + isSupportFamilyGroupAvatarShare);
        if (isSupportFamilyGroupAvatarShare) {
            return AccountCommandDispatcher.dispatchFamilyGroupRealTime(listener, context);
        }
        return null;
    }

    public Bundle getSetupActiveAccount() {
        // The presenter is only used by the fallback branch below.
        RecoveryAccountPresenter presenter = new RecoveryAccountPresenter();
        AccountLogger.info("AccountRecoveryPresenter", "getSetupActiveAccount called");
        Bundle bundle;
        // When recovery is supported, key/value rows are read from the setup account provider.
        // Otherwise the presenter's recovery bundle is returned.
        if (AccountUtils.isSupportRecoveryAccount()) {
            AccountLogger.info("AccountRecoveryPresenter", "getAccountReinstallRom");
            bundle = new Bundle();
            Cursor cursor = null;
            try {
                cursor = AccountBaseLib.getContext().getContentResolver()
                        .query(RecoveryAccountPresenter.SETUP_ACCOUNT_URI, null, null, null, null);
                AccountLogger.info("AccountRecoveryPresenter", "cursor is null " + (cursor == null));
                if (cursor != null && cursor.moveToFirst()) {
                    AccountLogger.info("AccountRecoveryPresenter", "cursor has data");
                    // each row is a key/value pair
                    do {
                        String key = cursor.getString(0);
                        String value = cursor.getString(1);
                        // Rows with an empty key or an empty value are skipped rather than stored.
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            bundle.putString(key, value);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // A failed query returns whatever rows were read before the failure, possibly an
                // empty bundle.
                AccountLogger.debug("AccountRecoveryPresenter", "", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } else {
            bundle = presenter.getRecoveryAccount();
        }
        return bundle;
    }

    public Bundle getRecoveryAccount() {
        // Builds a new presenter on each call and returns its recovery bundle.
        return new RecoveryAccountPresenter().getRecoveryAccount();
    }

    public boolean removeRecoveryAccount() {
        Object recoveryUri = RecoveryAccountPresenter.RECOVERY_URI;
        AccountLogger.info("AccountRecoveryPresenter", "removeRecoveryAccount");
        boolean removed = false;
        // Deletion is tried only when recovery and AIDL password verification are both supported.
        if (AccountUtils.isSupportRecoveryAccount() && AccountUtils.isSupportAidlVerifyPassword()) {
            AccountLogger.info("AccountRecoveryPresenter", "isAccountSupportAIDLVerifyPassword");
            try {
                // Success means the provider reported exactly one deleted row. Zero, more than
                // one, or an exception all give false.
                if (AccountBaseLib.getContext().getContentResolver()
                        .delete(RecoveryAccountPresenter.RECOVERY_URI, null, null) == 1) {
                    removed = true;
                }
            } catch (Exception e) {
                AccountLogger.debug("AccountRecoveryPresenter", "removeRecoveryAccount exception: ", e);
            }
        }
        return removed;
    }

    public void init(Context context) {
        // Hands initialisation to AccountSdkInitHelper with the given context.
        AccountSdkInitHelper.init(context);
    }

    public String getSupportFbeOpenid() {
        String openId = null;
        // The two branches differ in their fallback. When AccountManagerFactory reports the device
        // FBE-locked, the openid comes from the cache or else from the recovery bundle. Otherwise
        // it comes from the cache or else from AccountProxyManager.
        if (AccountManagerFactory.isFbeLocked(AccountBaseLib.getContext())) {
            // A cache miss while locked reads the recovery bundle. The openid is cached only when
            // the bundle contains it, and the method returns null otherwise.
            if (AccountCache.getInstance().cache.get("openid") == null) {
                RecoveryAccountPresenter p = new RecoveryAccountPresenter();
                Bundle data = p.getRecoveryAccount();
                if (data.containsKey("openid")) {
                    openId = data.getString("openid");
                    AccountCache.getInstance().put("openid", openId);
                }
            } else {
                openId = AccountCache.getInstance().get("openid");
            }
        } else {
            // In the unlocked branch, a value read from AccountProxyManager is returned but not
            // written back to the cache.
            if (!AccountCache.getInstance().contains("openid")) {
                openId = AccountProxyManager.getInstance().getOpenid();
            } else {
                openId = AccountCache.getInstance().get("openid");
            }
        }
        return openId;
    }
}
