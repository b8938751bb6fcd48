/*
 * Receives clicks and long clicks on an ObservableAdapter item, with its position, data and view.
 */
package app.ui.widget;

import android.view.View;

public interface AdapterViewListener {
	public void onClick(int position, Object data, View v, ObservableAdapter a);
	public void onLongClick(int position, Object data, View v, ObservableAdapter a);
}
