/*
 * Callback with separate notifications for a task finishing and being cancelled.
 */
package callbacks2;

public interface TaskListener {
	void onFinish();

	void onCancel();
}
