/*
 * Callback pair with no arguments, called through onShow and onDismiss.
 */
package l8;

/**
 * 弹框监听器
 */
public interface WindowListener {

	public void onShow();

	public void onDismiss();
}
