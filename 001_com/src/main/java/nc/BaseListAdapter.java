/*
 * Base for the reader's list adapters: holds the item list, a layout inflater from the application
 * context, and a normal and a faded font color read from the reading config. It answers count,
 * item and id queries with null-safe checks on the list, while subclasses supply getView.
 */
package nc;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.List;

public abstract class BaseListAdapter extends BaseAdapter {
	public List items;
	public LayoutInflater inflater;
	public int fontColor = 0;
	public int fontColorFaded = 0;

	public BaseListAdapter(List items, int fontColor) {
		this.items = items;
		inflater = (LayoutInflater) APP.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both colors come from the current reading config when the adapter is built, so later
		// config changes take effect only on a new adapter.
		this.fontColor = ConfigMgr.getInstance().getReadConfig().getFontColor();
		this.fontColorFaded = ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.4f);
	}

	public void setItems(List items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the null list is handled here; an out-of-range position still goes to List.get.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change when items are removed or reordered.
		return position;
	}

	public List getItems() {
		return items;
	}

	public boolean removeItem(Object item) {
		// Like the other item methods, this treats null items as empty.
		return items != null && items.remove(item);
	}

	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}


	private int fadeAlpha(int color) {
		int a = ((color >>> 24) & 0xFF);
		a *= 0.4f;
		a <<= 24;
		return (color & 0x00FFFFFF) + a;
	}


}
