// Stand-in for the BBK account SDK (com.bbk.account.base): custom verification listeners.
package com.bbk.account.base.manager;

import com.bbk.account.base.OnCustomVerifyListener;
import com.bbk.account.base.utils.AccountUtils;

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
