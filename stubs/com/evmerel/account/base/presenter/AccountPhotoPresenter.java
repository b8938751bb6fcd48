// Stand-in for the evmerel account SDK (com.evmerel.account.base): account photo request.
package com.evmerel.account.base.presenter;

import com.evmerel.account.base.OnAccountPhotoDataListener;

public class AccountPhotoPresenter extends BasePresenter {
    public OnAccountPhotoDataListener listener;
}
