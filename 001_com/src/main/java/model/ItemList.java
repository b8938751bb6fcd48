/*
 * Holds a copied EntryRange list, a count and a completeness flag. Equality and hashing use the
 * items and the flag but not the count.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public final class ItemList {

    public final List<EntryRange> items;
    public final int count;
    public final boolean complete;

    public ItemList(List<EntryRange> items, int count, boolean complete) {
        // The list is copied, so later changes to the caller's list do not show here. getItems
        // returns this copy itself.
        this.items = new ArrayList<>(items);
        this.count = count;
        this.complete = complete;
    }

    public List<EntryRange> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    /**
     * Compares element by element using EntryRange.equals.
     */
    public boolean sameItems(List<EntryRange> items) {
        return this.items.equals(items);
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public int hashCode() {
        return items.hashCode() ^ Boolean.valueOf(complete).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ItemList)) {
            return false;
        }
        ItemList other = (ItemList) obj;
        return items.equals(other.getItems())
                && complete == other.complete;
    }

    @Override
    public String toString() {
        return "{ " + items + " }";
    }
}
