// Stand-in for the BBK account SDK (com.bbk.account.base): account photo request.
package com.bbk.account.base.presenter;

import com.bbk.account.base.OnAccountPhotoDataListener;

public class AccountPhotoPresenter extends BasePresenter {
    public OnAccountPhotoDataListener listener;
}
