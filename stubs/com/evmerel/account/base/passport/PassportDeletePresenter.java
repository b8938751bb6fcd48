// Stand-in for the evmerel account SDK (com.evmerel.account.base): the passport route to account deletion (same as the account route here).
package com.evmerel.account.base.passport;

import com.evmerel.account.base.presenter.AccountDeletePresenter;

public class PassportDeletePresenter extends AccountDeletePresenter {
}
