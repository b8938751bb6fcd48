/*
 * Base callback that ignores raw HTTP events and passes results through filter unchanged;
 * subclasses add onSuccess and onFail.
 */
package app.idea;

import com.torbedor.net.BaseHttpRequest;

public abstract class DefaultResponseCallback<T> implements ResponseCallback<T> {
    @Override
    public void onHttpEvent(BaseHttpRequest request, int event, Object data) {

    }

    @Override
    public JsonResult filter(JsonResult<T> result) {
        return result;
    }
}
