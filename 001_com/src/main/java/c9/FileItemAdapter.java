/*
 * Keeps a growable list of CloudItem rows for a list adapter, with lookup and removal by key or
 * hash, and leaves getView to subclasses. The list starts out null and is created on the first
 * non-empty addItems call; getCount and getItem treat null as empty.
 */
package c9;

import android.content.Context;
import android.widget.BaseAdapter;

import model.CloudItem;
import d9.ResultCallback;

import java.util.ArrayList;

public abstract class FileItemAdapter extends BaseAdapter {
    public ArrayList<CloudItem> items;

    public Context context;
    public ResultCallback itemListener;

    public FileItemAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the end of the list; null or empty input leaves the list untouched, even when it
     * is still null.
     */
    public void addItems(ArrayList<CloudItem> currentItems) {
        if (currentItems == null || currentItems.isEmpty()) {
            return;
        }

        if (items == null) {
            items = new ArrayList<CloudItem>();
        }

        items.addAll(items.size(), currentItems);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Removes only the first item whose key equals id; id must be non-null because equals is
     * called on it.
     */
    public void removeItemById(String id) {
        int count = getCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            CloudItem item = (CloudItem) getItem(i);
            if (id.equals(item.key)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
        }
    }

    public void setItems(ArrayList<CloudItem> items) {
        this.items = items;
    }

    /**
     * Returns the first item whose key matches, or null when none does or when the list is null.
     */
    public CloudItem findItemById(String key) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CloudItem item = (CloudItem) getItem(i);
            if (item.key.equals(key)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the first item whose getHash() equals dataHash, or null when none does.
     */
    public CloudItem findItemByHash(String dataHash) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CloudItem item = (CloudItem) getItem(i);
            if (item.getHash().equals(dataHash)) {
                return item;
            }
        }
        return null;
    }


    public void setItemListener(ResultCallback itemListener) {
        this.itemListener = itemListener;
    }

}
