/*
 * Item whose natural order depends only on priority. The string fields, and rank, which starts at
 * -1 (the same value as SORT_NONE), play no part in comparison. The FLAG_, LEVEL_, SORT_ and
 * ACCESS_ constants are not read anywhere in this class.
 */
package e9;

import androidx.annotation.NonNull;

public class PrioritizedItem implements Comparable<PrioritizedItem> {

    public String name;
    public String path;
    public String url;
    public String tag;
    public int priority;
    public int rank = -1;

    public static final int FLAG_BOUND = 3;
    public static final int FLAG_ABSTRACT = 2;

    public static final int LEVEL_CRITICAL = 2;
    public static final int LEVEL_MEDIUM = 1;
    public static final int LEVEL_HIGH = 3;
    public static final int LEVEL_LOW = 0;

    public static final int SORT_NONE = -1;
    public static final int SORT_FIRST = 0;
    public static final int SORT_SECOND = 1;
    public static final int SORT_THIRD = 2;

    public static final int ACCESS_PRIVATE = 1;
    public static final int ACCESS_PACKAGE = 0;

    // 按 priority 降序排列
    @Override
    public int compareTo(@NonNull PrioritizedItem b) {
        // A higher priority in b returns -1, so lower priorities sort first: for priorities 3 and
        // 1, the item with 1 comes first. Equal priorities return 0, so a stable sort keeps their
        // input order.
        if (b.priority > this.priority) {
            return -1;
        } else if (b.priority < this.priority) {
            return 1;
        } else {
            return 0;
        }
    }

}
