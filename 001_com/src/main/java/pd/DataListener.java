/*
 * Callback that receives a message object each time DataListenerRegistry broadcasts a change.
 */
package pd;

public interface DataListener {
	void onDataChanged(Object msg);
}
