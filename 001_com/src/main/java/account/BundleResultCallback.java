/*
 * Start/result callback whose result Bundle carries errors under the errno and errmsg keys
 * declared here.
 */
package account;

import android.os.Bundle;

public interface BundleResultCallback {
    void onStart();

    void onResult(boolean success, Bundle result);

    // 错误码key
    String ERRNO_KEY = "errno";

    // 错误消息key
    String ERRMSG_KEY = "errmsg";
}
