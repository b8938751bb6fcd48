// Stand-in for the BBK account SDK (com.bbk.account.base): callback for the account photo request.
package com.bbk.account.base;

public interface OnAccountPhotoDataListener {
}
