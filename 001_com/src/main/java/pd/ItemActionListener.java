/*
 * Receives click and long-click events carrying the position, target object, view and owning
 * ObservableAdapter.
 */
package pd;

import android.view.View;

public interface ItemActionListener {
	public void onClick(int position, Object target, View view, ObservableAdapter adapter);
	public void onLongClick(int position, Object target, View view, ObservableAdapter adapter);
}
