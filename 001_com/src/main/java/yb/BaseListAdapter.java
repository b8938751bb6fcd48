/*
 * Base for list adapters whose rows come from an ArrayList, giving subclasses a shared context,
 * inflater and label.
 */
package yb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Adapter backed by an ArrayList of items.
 * @param <T>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    public Context context;
    public String label;
    public LayoutInflater inflater;
    public ArrayList<T> items;

    public BaseListAdapter(Context context, ArrayList<T> items, String label) {
        this.context = context;
        this.items = items;
        this.label = label;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public void addItems(ArrayList<T> items2) {
        // Null or empty input is ignored. Otherwise the list is created if needed and the items
        // are appended at its end, without notifying observers.
        if (items2 == null || items2.isEmpty()) return;

        if (items == null) {
            items = new ArrayList<T>();
        }
        items.addAll(items.size(), items2);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Null only when no list is set; an index out of range throws from ArrayList.get.
        return  items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
