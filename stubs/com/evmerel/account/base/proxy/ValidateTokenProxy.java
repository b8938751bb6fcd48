// Stand-in for the evmerel account SDK (com.evmerel.account.base): token check against the account server.
package com.evmerel.account.base.proxy;

import android.app.Activity;

import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.net.HttpMethod;
import com.evmerel.account.base.net.HttpRequestManager;
import com.evmerel.account.base.presenter.UserInfoPresenter;

import java.util.HashMap;

public class ValidateTokenProxy {
    public UnRegisterble validate(String token, String openid, String callbackId, Activity activity, OnUserInfoReceiveListener listener) {
        UserInfoPresenter presenter = new UserInfoPresenter();
        presenter.listener = listener;
        HashMap<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("openid", openid);
        HttpRequestManager.getInstance().request(HttpMethod.POST, "https://usrsys.example/auth/user/validateToken", params, true, presenter);
        return presenter;
    }
}
