/*
 * Callback pair for a primary and a secondary action on an item.
 */
package reader.adapter;

public interface ItemActionListener {
	public void onPrimary();

	public void onSecondary();
}
