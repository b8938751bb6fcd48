// Stand-in for the BBK account SDK (com.bbk.account.base): account deletion screen.
package com.bbk.account.base.common.absinterface;

import android.app.Activity;

public interface AccountDeleteInterface {
    void deleteAccountForResult(Activity activity, int requestCode);
}
