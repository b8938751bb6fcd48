/*
 * Holds a list of TaskParams identified by their kind value and cuts it into chunks whose size is
 * the column count read when the object is built. addItem skips an item whose kind is already
 * present, and removeItem takes out the first match. pageCount and getPageItems slice the same
 * list, so calling sortItems first changes which items land in each chunk.
 */
package app.cartoon;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import w8.CartoonBookUtil;

import x8.TaskParams;

public class CartoonPage {

    /**
     * Read once per instance. A change in column count needs a new CartoonPage before the chunks
     * follow it.
     */
    public final int pageSize = CartoonBookUtil.getColumnCount(APP.getAppContext());
    public int pageIndex;
    public ArrayList<TaskParams> items;

    public CartoonPage(int pageIndex) {
        this.pageIndex = pageIndex;
        items = new ArrayList<TaskParams>();
    }

    public void clearItems() {
        items.clear();
    }

    public int getItemCount() {
        return items.size();
    }

    public int pageCount() {
        int size = items.size();
        // Rounds up. With 7 items and pageSize 3, 7/3 gives 2 with a remainder, so the result is
        // 3. With 0 items the result is 0.
        boolean pagePlus = size % pageSize != 0;
        int count = size / pageSize;
        return pagePlus ? count + 1 : count;
    }

    public void sortItems() {
        // Lists of one or fewer items are never sorted.
        if (items.size() > 1) {
            Collections.sort(items, new Comparator<TaskParams>() {
                @Override
                public int compare(TaskParams lhs, TaskParams rhs) {
                    // Orders items by ascending kind, so a smaller kind comes first.
                    return lhs.kind > rhs.kind ? 1 : -1;
                }
            });
        }
    }

    /**
     * 所有文件夹大小
     */
    public long totalSize() {

        int size = 0;
        long totalSize = 0;

        if (items != null) {
            size = items.size();
        }

        for (int i = 0; i < size; i++) {
            // Sums each item's count into a long, so an empty list returns 0.
            totalSize = totalSize + items.get(i).count;
        }
        return totalSize;
    }

    public ArrayList<TaskParams> getItems() {
        return items;
    }

    public ArrayList<Integer> getItemIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        int size = getItemCount();
        for (int i = 0; i < size; i++) {
            ids.add(items.get(i).kind);
        }
        return ids;
    }

    public void addItem(TaskParams ci) {
        int size = items.size();
        boolean contains = false;
        for (int i = 0; i < size; i++) {
            // Duplicates are judged by kind alone. A second item with an existing kind is dropped
            // even if its other fields differ.
            if (items.get(i).kind == ci.kind) {
                contains = true;
                break;
            }
        }
        if (!contains) {
            items.add(ci);
        }
    }

    public TaskParams removeItem(int kind) {
        int size = items.size();
        boolean contains = false;
        int i;
        for (i = 0; i < size; i++) {
            if (items.get(i).kind == kind) {
                contains = true;
                break;
            }
        }
        // Removes and returns only the first item with that kind. Null means no item matched.
        if (contains) {
            return items.remove(i);
        }
        return null;
    }

    public ArrayList<TaskParams> getPageItems(int page) {
        int size = items.size();
        // With page 1 and pageSize 3 over 5 items, the loop covers indices 3 to 5, collects items
        // 3 and 4, and stops at size. A page past the end returns an empty list.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;
        ArrayList<TaskParams> subList = new ArrayList<TaskParams>();
        for (int i = startIndex; i < endIndex; i++) {
            if (i < size) {
                subList.add(items.get(i));
            } else {
                break;
            }
        }
        return subList;
    }

}
