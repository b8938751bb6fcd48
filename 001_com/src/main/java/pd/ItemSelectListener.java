/*
 * Callback reporting which position and object were selected.
 */
package pd;

public interface ItemSelectListener {
	public void onItemSelect(int position, Object target);
}
