/*
 * Callback interface through which a caller sends three parameterless notifications.
 */
package app.magazine;

public interface GestureCallback {
	
	void onShow();
	
	void onHide();
	
	void onLoad();
}
