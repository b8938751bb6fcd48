// Stand-in for the BBK account SDK (com.bbk.account.base): keeps the account update listeners.
package com.bbk.account.base.proxy;

import com.bbk.account.base.OnBBKAccountsUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class BBKAccountsUpdateProxy {
    private static final BBKAccountsUpdateProxy INSTANCE = new BBKAccountsUpdateProxy();
    public final List<OnBBKAccountsUpdateListener> listeners = new ArrayList<>();

    public static BBKAccountsUpdateProxy getInstance() {
        return INSTANCE;
    }

    public void registBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener, boolean registCurrentUserInfo) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegistBBKAccountsUpdateListener(OnBBKAccountsUpdateListener listener) {
        listeners.remove(listener);
    }
}
