// Stand-in for the BBK account SDK (com.bbk.account.base): a request holder that logs a failed request.
package com.bbk.account.base.presenter;

import com.bbk.account.base.listener.UnRegisterble;
import com.bbk.account.base.net.RequestCallback;
import com.bbk.account.base.utils.AccountLogger;

public class BasePresenter implements UnRegisterble, RequestCallback {
    @Override
    public void onRequestResult(int code, String body) {
        AccountLogger.warn(getClass().getSimpleName(), "request result " + code + ": " + body);
    }
}
