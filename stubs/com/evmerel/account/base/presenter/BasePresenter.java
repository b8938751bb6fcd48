// Stand-in for the evmerel account SDK (com.evmerel.account.base): a request holder that logs a failed request.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.listener.UnRegisterble;
import com.evmerel.account.base.net.RequestCallback;
import com.evmerel.account.base.utils.AccountLogger;

public class BasePresenter implements UnRegisterble, RequestCallback {
    @Override
    public void onRequestResult(int code, String body) {
        AccountLogger.warn(getClass().getSimpleName(), "request result " + code + ": " + body);
    }
}
