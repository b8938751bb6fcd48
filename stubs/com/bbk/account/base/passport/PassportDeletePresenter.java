// Stand-in for the BBK account SDK (com.bbk.account.base): the passport route to account deletion (same as the account route here).
package com.bbk.account.base.passport;

import com.bbk.account.base.presenter.AccountDeletePresenter;

public class PassportDeletePresenter extends AccountDeletePresenter {
}
