// Stand-in for the evmerel account SDK (com.evmerel.account.base): retrieved-info request outside the home region.
package com.evmerel.account.base.presenteroversea;

import com.evmerel.account.base.presenter.RetrievedInfoPresenter;

public class OverseaRetrievedInfoPresenter extends RetrievedInfoPresenter {
}
