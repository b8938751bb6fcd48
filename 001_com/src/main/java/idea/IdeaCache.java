/*
 * Caches per-book idea state: selected ids, a sorted id set, counts of ideas per id and percent,
 * pending count changes, remarks and the idea list. Confirmed counts live in paragraphCounts, and
 * updateCounts rebuilds them for one id while clearing the matching pending entries. Local
 * additions and removals made in between go to pendingCounts through adjustCount. merge folds
 * another cache in: it drops this cache's counts for ids the other one selected, then copies the
 * other's counts.
 */
package idea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class IdeaCache {
    public String tag;
    /**
     * For each id and percent, the net number of local additions minus removals not yet replaced
     * by updateCounts. Entries that reach zero are deleted.
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> pendingCounts;
    public ArrayList<IdeaBean> items;
    public ArrayList<Integer> selectedIds;
    public TreeSet<Integer> sortedIds;
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> paragraphCounts;
    public ConcurrentHashMap<Integer, String> remarks;
    public Object lock = new Object();

    public IdeaCache() {
        selectedIds = new ArrayList<>();
        sortedIds = new TreeSet<>();
        paragraphCounts = new ConcurrentHashMap<>();
        pendingCounts = new ConcurrentHashMap<>();
        items = new ArrayList<>();
        remarks = new ConcurrentHashMap<>();
    }

    /**
     * selectedIds is appended without removing duplicates, unlike addId. Counts for ids in
     * other.selectedIds are removed first, then other.paragraphCounts is copied over, so the other
     * cache's counts win for any id it holds. When this cache's remarks map is null, it takes the
     * other's map reference.
     */
    public void merge(IdeaCache other) {
        if (other == null) return;
        if (other.selectedIds != null) {
            selectedIds.addAll(other.selectedIds);
            for (int i = 0; i < other.selectedIds.size(); i++) {
                paragraphCounts.remove(other.selectedIds.get(i));
            }
        }

        if (paragraphCounts == null) {
            paragraphCounts = other.paragraphCounts;
        } else {
            if (other.paragraphCounts != null) {
                paragraphCounts.putAll(other.paragraphCounts);
            }
        }

        if (other.sortedIds != null) {
            sortedIds.addAll(other.sortedIds);
        }

        if (remarks == null) {
            remarks = other.getRemarks();
        } else if (other.getRemarks() != null) {
            remarks.putAll(other.getRemarks());
        }
    }

    public void addId(int id) {
        if (!selectedIds.contains(id)) {
            selectedIds.add(id);
        }
    }

    /**
     * Example at chapter 3, percent 0.5: two adds and one remove leave 1, and one more remove
     * reaches 0 and deletes the entry. A remove with no prior entry stores -1.
     */
    public void adjustCount(int chapId, double percent, boolean add) {
        ConcurrentHashMap<Double, Integer> percentMap = pendingCounts.get(chapId);
        if (percentMap == null) {
            percentMap = new ConcurrentHashMap<>();
            pendingCounts.put(chapId, percentMap);
        }
        Integer oldCount = percentMap.get(percent);
        int old = oldCount == null ? 0 : oldCount.intValue();
        int n = old + (add ? 1 : -1);
        if (n != 0) {
            percentMap.put(percent, n);
        } else {
            percentMap.remove(percent);
        }
    }


    /**
     * For each percent key in itemsByPercent, sets the count under id to that list's size, or
     * removes it when the list is null or empty. It also drops the matching pending entry. Percent
     * keys missing from itemsByPercent keep their old counts.
     */
    public void updateCounts(int id, HashMap<Double, ArrayList<IdeaBean>> itemsByPercent, int count) {
        ConcurrentHashMap<Double, Integer> percentPending;
        ConcurrentHashMap<Double, Integer> percentNum = paragraphCounts.get(id);
        percentPending = pendingCounts.get(id);
        if (percentNum == null) {
            percentNum = new ConcurrentHashMap<>();
            paragraphCounts.put(id, percentNum);
        }
        for (Double d :
                itemsByPercent.keySet()) {
            ArrayList<IdeaBean> beans = itemsByPercent.get(d);
            int cnt = beans == null ? 0 : beans.size();
            if (cnt == 0) {
                percentNum.remove(d);
            } else {
                percentNum.put(d, cnt);
            }
            if (percentPending != null) {
                percentPending.remove(d);
            }

        }
    }


    /**
     * Afterwards hasCount returns false for each given id.
     */
    public void removeIds(Integer... ids) {
        for (int i = 0; i < ids.length; i++) {
            paragraphCounts.remove(ids[i]);
        }
    }

    public void putRemarks(HashMap<Integer, String> remarks) {
        if (remarks != null) {
            this.remarks.putAll(remarks);
        }
    }

    public void addSortedId(int id) {
        sortedIds.add(id);
    }

    public void putCounts(ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> paragraphIdCounts) {
        if (paragraphIdCounts != null) {
            this.paragraphCounts.putAll(paragraphIdCounts);
        }
    }

    public ConcurrentHashMap<Integer, String> getRemarks() {
        return remarks;
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getPendingCounts() {
        return pendingCounts;
    }

    public ArrayList<IdeaBean> getItems() {
        return items;
    }

    public ArrayList<Integer> getSelectedIds() {
        return selectedIds;
    }

    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> getParagraphCounts() {
        return paragraphCounts;
    }

    /**
     * True whenever an entry exists for the id, even if its percent map is empty.
     */
    public boolean hasCount(int id) {
        return paragraphCounts.containsKey(id);
    }

    public boolean containsId(int id) {
        return selectedIds.contains(id);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setItems(ArrayList<IdeaBean> items) {
        this.items = items;
    }
}
