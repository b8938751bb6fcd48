package account;

import android.os.Bundle;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.module.idriver.account.IAccountBinder;

/** The account module's service (AccountProxy): answers from the app's Account. */
public class AccountBinder implements IAccountBinder {

    @Override
    public void loadAccount() {
        Account.getInstance().loadAccount(APP.getAppContext());
    }

    @Override
    public void logout() {
        Account.getInstance().logout();
    }

    @Override
    public boolean hasToken() {
        return Account.getInstance().hasSession();
    }

    @Override
    public boolean hasAccount() {
        return Account.getInstance().isLoggedIn();
    }

    @Override
    public boolean hasAccountFirstLoad() {
        if (!hasAccount()) {
            loadAccount();
        }
        return hasAccount();
    }

    @Override
    public String getUserID() {
        return Account.getInstance().getUserId();
    }

    @Override
    public String getUserSSID() {
        return Account.getInstance().getSessionId();
    }

    @Override
    public String getUserAvatar() {
        return Account.getInstance().getUserAvatar();
    }

    @Override
    public String getNickName() {
        return Account.getInstance().getNickName();
    }

    @Override
    public String getUserName() {
        return Account.getInstance().getUserName();
    }

    @Override
    public String getUserType() {
        return Account.getInstance().getUserType();
    }

    @Override
    public String getUserPhone() {
        return Account.getInstance().getPhone();
    }

    @Override
    public String getAuthUID(String encrypt) {
        return Account.getInstance().encryptData(encrypt);
    }

    @Override
    public String getAuthInfo(String encrypt) {
        return Account.getInstance().encryptData(encrypt);
    }

    @Override
    public String getZyeid() {
        return Account.getInstance().getZyEid();
    }

    @Override
    public boolean hasZyEid() {
        return Account.getInstance().hasZyEid();
    }

    @Override
    public boolean checkRealName() {
        return Account.getInstance().isPhoneBound();
    }

    @Override
    public String getRecryptString(String encrypt) {
        return Account.getInstance().encryptData(encrypt);
    }

    @Override
    public Bundle transact(Bundle args, Callback callback) {
        return null;
    }

    @Override
    public Object transactObject(int args, Object params, Callback callback) {
        return null;
    }
}
