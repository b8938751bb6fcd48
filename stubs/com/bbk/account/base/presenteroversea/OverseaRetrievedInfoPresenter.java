// Stand-in for the BBK account SDK (com.bbk.account.base): retrieved-info request outside the home region.
package com.bbk.account.base.presenteroversea;

import com.bbk.account.base.presenter.RetrievedInfoPresenter;

public class OverseaRetrievedInfoPresenter extends RetrievedInfoPresenter {
}
