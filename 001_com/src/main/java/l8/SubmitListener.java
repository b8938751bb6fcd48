/*
 * Callback for submit strings; WindowManager.notifySubmit forwards only non-empty ones.
 */
package l8;

/**
 * 传递提交
 */
public interface SubmitListener {
	public void onSubmit(String submitData);

}
