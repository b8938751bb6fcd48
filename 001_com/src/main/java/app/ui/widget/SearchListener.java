/*
 * Callback to begin a search, given a search type and its data.
 */
package app.ui.widget;

public interface SearchListener {
	public void onStartSearch(int type, Object data);
}
