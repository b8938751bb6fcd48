/*
 * Reports how an action ended, either as a success value or as an error value, both of type T.
 */
package message;

public interface ActionCallback<T> {
	public void onActionSuccess(T result);

	public void onActionFailed(T error);
}
