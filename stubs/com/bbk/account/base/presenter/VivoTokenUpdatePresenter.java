// Stand-in for the BBK account SDK (com.bbk.account.base): tells listeners the token after the system accounts change.
package com.bbk.account.base.presenter;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

import com.bbk.account.base.OnVivoTokenUpdateListener;
import com.bbk.account.base.proxy.AccountProxyManager;

import java.util.ArrayList;
import java.util.List;

public class VivoTokenUpdatePresenter implements OnAccountsUpdateListener {
    private static final VivoTokenUpdatePresenter INSTANCE = new VivoTokenUpdatePresenter();
    public final List<OnVivoTokenUpdateListener> listeners = new ArrayList<>();

    public static VivoTokenUpdatePresenter getInstance() {
        return INSTANCE;
    }

    @Override
    public void onAccountsUpdated(Account[] accounts) {
        String token = AccountProxyManager.getInstance().getvivoToken();
        for (OnVivoTokenUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onVivoTokenUpdate(token);
        }
    }
}
