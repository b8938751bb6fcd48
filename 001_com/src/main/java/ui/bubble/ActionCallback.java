package ui.bubble;

public interface ActionCallback {
	
	/**
	 * click Confirm
	 */
	public void onConfirm();
	
	/**
	 * click Cancel
	 */
	public void onCancel();
	
}
