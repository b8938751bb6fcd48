// Stand-in for the evmerel account SDK (com.evmerel.account.base): the passport route to the family screens (same as the account route here).
package com.evmerel.account.base.passport;

import com.evmerel.account.base.presenter.AccountFamilyRouterPresenter;

public class PassportFamilyRouterPresenter extends AccountFamilyRouterPresenter {
}
