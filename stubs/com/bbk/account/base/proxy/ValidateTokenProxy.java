// Stand-in for the BBK account SDK (com.bbk.account.base): token check against the account server.
package com.bbk.account.base.proxy;

import android.app.Activity;

import com.bbk.account.base.OnUserInfoReceiveListener;
import com.bbk.account.base.listener.UnRegisterble;
import com.bbk.account.base.net.HttpMethod;
import com.bbk.account.base.net.HttpRequestManager;
import com.bbk.account.base.presenter.UserInfoPresenter;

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
