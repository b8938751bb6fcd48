// Stand-in for the evmerel account SDK (com.evmerel.account.base): callback for the account photo request.
package com.evmerel.account.base;

public interface OnAccountPhotoDataListener {
}
