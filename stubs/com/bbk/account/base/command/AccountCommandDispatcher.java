// Stand-in for the BBK account SDK (com.bbk.account.base): commands to the account app; without it, answers "not signed in".
package com.bbk.account.base.command;

import android.app.Activity;
import android.content.Context;

import com.bbk.account.base.AccountSDKRspCode;
import com.bbk.account.base.OnAccountInfoRemouteResultListener;
import com.bbk.account.base.OnAccountsLoginListener;
import com.bbk.account.base.OnChildAutoLoginListener;
import com.bbk.account.base.OnFamilyGroupRealTimeListener;
import com.bbk.account.base.OnGetChildAccountInfoListener;
import com.bbk.account.base.OnNickNameRealTimeListener;
import com.bbk.account.base.OnUserInfoReceiveListener;
import com.bbk.account.base.OnUserInfoUpdateListener;
import com.bbk.account.base.listener.UnRegisterble;
import com.bbk.account.base.presenter.BasePresenter;
import com.bbk.account.base.proxy.AccountProxyManager;
import com.bbk.account.base.securityevent.BaseSecurityEvent;
import com.bbk.account.base.utils.AccountLogger;

import java.util.HashMap;

public class AccountCommandDispatcher {
    static final String NOT_LOGIN = "{\"stat\":-4,\"msg\":\"account is not login\"}";

    public static UnRegisterble dispatchOpenToken(boolean autoLogin, Activity activity, OnAccountInfoRemouteResultListener listener) {
        if (listener != null) listener.onAccountInfoResult(NOT_LOGIN);
        return new BasePresenter();
    }

    public static UnRegisterble dispatchOpenTokenOversea(boolean autoLogin, String callbackId, Activity activity,
            OnAccountInfoRemouteResultListener listener) {
        return dispatchOpenToken(autoLogin, activity, listener);
    }

    public static UnRegisterble dispatchLogin(OnAccountsLoginListener listener) {
        if (listener != null) listener.onAccountLogin(0, AccountProxyManager.getInstance().isLogin(), "");
        return new BasePresenter();
    }

    public static void dispatchChildAccountInfo(OnGetChildAccountInfoListener listener) {
        AccountLogger.warn("AccountCommandDispatcher", "childAccountInfo: no account app");
    }

    public static void dispatchChildAutoLogin(OnChildAutoLoginListener listener) {
        AccountLogger.warn("AccountCommandDispatcher", "childAutoLogin: no account app");
    }

    public static UnRegisterble dispatchUserInfoUpdate(String clientId, HashMap<String, String> fields, OnUserInfoUpdateListener listener) {
        if (listener != null) listener.userInfoUpdate(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
        return new BasePresenter();
    }

    public static void dispatchSecurityEvent(BaseSecurityEvent event) {
        AccountLogger.warn("AccountCommandDispatcher", "securityEvent: no account app");
    }

    public static UnRegisterble dispatchUserInfo(String clientId, String callbackId, int platformInfoType, int accountInfoType,
            int requestMode, String[] keys, boolean request, OnUserInfoReceiveListener listener) {
        if (request && listener != null) listener.userInfoReceive(new AccountSDKRspCode(-4, new Exception("account is not login")), null);
        return new BasePresenter();
    }

    public static UnRegisterble dispatchNickNameRealTime(OnNickNameRealTimeListener listener, Context context) {
        return new BasePresenter();
    }

    public static UnRegisterble dispatchFamilyGroupRealTime(OnFamilyGroupRealTimeListener listener, Context context) {
        return new BasePresenter();
    }
}
