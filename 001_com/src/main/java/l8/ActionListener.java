/*
 * Callback with no arguments, triggered through onAction.
 */
package l8;

/**
 * 传递动画控制
 */
public interface ActionListener {

	public void onAction();
}
