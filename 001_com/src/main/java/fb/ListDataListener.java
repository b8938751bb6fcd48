/*
 * Adds paged and whole-list delivery of T to BaseListener's visibility callbacks.
 */
package fb;

import java.util.List;

public interface ListDataListener<T> extends BaseListener {
    void onPageLoaded(int i, boolean hasMore, List<T> list);

    void onListLoaded(List<T> list);
}
