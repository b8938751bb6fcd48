/*
 * Callback that adds a cancel notification carrying a value of type T.
 */
package app.callback;

import message.ActionCallback;

public interface ActionCancelListener<T> extends ActionCallback<T> {
    public void onActionCancel(T t);
}
