// Stand-in for the evmerel account SDK (com.evmerel.account.base): account deletion screen.
package com.evmerel.account.base.common.absinterface;

import android.app.Activity;

public interface AccountDeleteInterface {
    void deleteAccountForResult(Activity activity, int requestCode);
}
