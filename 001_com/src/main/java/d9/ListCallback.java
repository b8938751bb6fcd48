/*
 * Callback that reports an item count and a list of results.
 */
package d9;

import java.util.ArrayList;

public interface ListCallback
{
	public void onCount(int count);

	public void onList(ArrayList list);
}
