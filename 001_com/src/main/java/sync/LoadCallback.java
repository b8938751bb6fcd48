/*
 * Receives a loaded batch with its position and counts, or an error message.
 */
package sync;

import java.util.List;

public interface  LoadCallback<T> {
	public void onLoaded(int start, List<T> loadedItems, int totalCount, int loadedBooks);
	public void onError(String errMsg);
}
