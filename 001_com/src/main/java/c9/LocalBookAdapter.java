/*
 * Backs the shelf list with a plain List of LocalBook entries, where book rows and author-label
 * rows are interleaved, and hands each row to the parent's binding methods. updateData takes the
 * list as it is, ignores the cursor and refreshes the list view. Lookups scan the list linearly by
 * id, file path or author label.
 */
package c9;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import d9.LocalBook;

import java.util.List;

public class LocalBookAdapter extends AlreBexAdapter {
    public List<LocalBook> items;

    public LocalBookAdapter(Context context) {
        super(context);
    }

    @Override
    public void updateData(Cursor cursor, List localBooks) {
        // Keeps the given list object itself, so later removals through removeItemById change the
        // caller's list too.
        this.items = localBooks;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LocalBook getItem(int position) {
        // Positions out of range return null instead of throwing.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types ensure that a recycled label row is never passed to book binding, or the
        // reverse. getItemViewType returns itemType directly, so itemType must be 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalBook item = items.get(position);
        if (item == null) {
            return convertView;
        }
        View ret = convertView;
        // 0: book row, 1: author label
        switch (item.itemType) {
            case 0:
                ret = bindBookView(item, convertView);
                break;
            case 1:
                ret = bindLabelView(item, convertView);
                break;
            default:
                break;

        }
        return ret;
    }

    /**
     * Removes only the first entry with the given id; no change notification is sent from here.
     */
    public void removeItemById(int bookId) {
        int count = getCount();
        int index = -1;
        for (int i = 0; i < count; i++) {
            LocalBook book = items.get(i);
            if (bookId == book.bookId) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            items.remove(index);
        }
    }

    @Override
    public int findLabelPosition(String author) {
        if (TextUtils.isEmpty(author) || getCount() <= 0) {
            return  -1;
        }

        int count = getCount();
        for (int i = 0; i < count; i++) {
            LocalBook item = getItem(i);
            if (item.itemType == 1) {
                if (author.equalsIgnoreCase(item.author)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the first entry whose file path equals path, or null when none does.
     */
    public LocalBook findByPath(String path) {
        LocalBook ret = null;
        int count = getCount();
        for (int i = 0; i < count; i++) {
            LocalBook item = getItem(i);
            if (item.getFilePath().equals(path)) {
                ret = item;
                break;
            }
        }
        return ret;
    }

    /**
     * Unlike findByPath, this skips null entries.
     */
    public LocalBook findById(int bookId) {
        LocalBook ret = null;
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            LocalBook tempBook  = items.get(i);
            if (tempBook  != null && tempBook.bookId == bookId) {
                ret = tempBook;
                break;
            }
        }
        return ret;
    }

}
