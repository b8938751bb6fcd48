// Stand-in for the evmerel account SDK (com.evmerel.account.base): custom verification listeners.
package com.evmerel.account.base.manager;

import com.evmerel.account.base.OnCustomVerifyListener;
import com.evmerel.account.base.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomVerifyManager {
    public final List<OnCustomVerifyListener> listeners = new ArrayList<>();

    public boolean isServiceSupported() {
        return AccountUtils.getAccountAppVersion() > 0;
    }

    public void dispatchResult(int code, String msg, String fromContext) {
        for (OnCustomVerifyListener listener : new ArrayList<>(listeners)) {
            listener.onCustomVerifyResult(code, msg, fromContext);
        }
    }
}
