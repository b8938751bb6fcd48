/*
 * Gathers idea beans from successive batches into one list, with a total count set separately.
 */
package idea;

import java.util.ArrayList;

public class IdeaGroup {
    public ArrayList<IdeaBean> items;
    public int count;

    public IdeaGroup() {
        items = new ArrayList<>();
    }

    /**
     * A null or empty list is replaced by the given list object itself, so later batches are added
     * into the caller's list.
     */
    public void addItems(ArrayList<IdeaBean> ideaBeans) {
        if (this.items == null || this.items.size() == 0) {
            this.items = ideaBeans;
        } else {
            this.items.addAll(ideaBeans);
        }
    }


    public ArrayList<IdeaBean> getItems() {
        return items;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
