/*
 * Listener for a loaded list with size, current index and offset, or an error.
 */
package d9;

import java.util.List;

public interface ListLoadListener<T>
{
	public void onLoaded(int size, List<T> list, int currentIndex, int offset);

	public void onError(String ex);
}
