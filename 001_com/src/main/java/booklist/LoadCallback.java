/*
 * Callback for a load, reporting a loaded count or an error.
 */
package booklist;

public interface LoadCallback {
	void onSuccess(final int loadCount);
	void onError();
}
