/*
 * JsonChannel calls onSuccess, onFail and onHttpEvent on the main thread; filter runs earlier,
 * before posting.
 */
package app.idea;

import net.jalvovia.HttpEventListener;

public interface ResponseCallback<T> extends HttpEventListener {
    void onSuccess(JsonResult<T> result);
    void onFail(int code, String msg);
    JsonResult<T> filter(JsonResult<T> result);
}
