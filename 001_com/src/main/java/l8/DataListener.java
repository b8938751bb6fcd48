/*
 * Callback for strings; WindowManager.notifyData forwards only non-empty ones here.
 */
package l8;

/**
 * 传递数据内容
 */
public interface DataListener {
	public void onData(String data);
}
