package l8;

/**
 * 关闭icon 点击监听
 */
public interface CloseIconListener {

	/**
	 * Takes no arguments, so the listener is not told which window was closed.
	 */
	public void onClose();
}
