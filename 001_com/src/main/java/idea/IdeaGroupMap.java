/*
 * Gathers idea beans grouped by percent key across batches, with a total count set separately.
 */
package idea;

import java.util.ArrayList;
import java.util.HashMap;

public class IdeaGroupMap {
    public HashMap<Double, ArrayList<IdeaBean>> itemsByPercent;
    public int count;

    public IdeaGroupMap() {
        itemsByPercent = new HashMap<>();
    }

    /**
     * When empty, adopts the given map object itself. Otherwise putAll replaces the whole list for
     * any percent already present instead of joining the two lists.
     */
    public void addItemsByPercent(HashMap<Double, ArrayList<IdeaBean>> itemsByPercent) {
        if (this.itemsByPercent == null || this.itemsByPercent.size() == 0) {
            this.itemsByPercent = itemsByPercent;
        } else {
            this.itemsByPercent.putAll(itemsByPercent);
        }
    }


    public HashMap<Double, ArrayList<IdeaBean>> getItemsByPercent() {
        return itemsByPercent;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
