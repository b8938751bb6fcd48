// Stand-in for the BBK account SDK (com.bbk.account.base): the passport route to the family screens (same as the account route here).
package com.bbk.account.base.passport;

import com.bbk.account.base.presenter.AccountFamilyRouterPresenter;

public class PassportFamilyRouterPresenter extends AccountFamilyRouterPresenter {
}
