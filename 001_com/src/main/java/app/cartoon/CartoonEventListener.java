/*
 * Declares eleven abstract callbacks, so a concrete subclass must implement all of them. They
 * cover page loads, list and item updates, reset, load-more, completion, count changes, errors,
 * sorting, switching between EDIT and NORMAL, and selection changes.
 */
package app.cartoon;

import java.util.ArrayList;
import java.util.List;

import com.torbedor.iReader.cartoon.download.BraviLioResult;

public abstract class CartoonEventListener {
    public abstract void onPageLoaded();

    public abstract void onItemsChanged(List items, List updateItems);

    public abstract void onItemUpdated(BraviLioResult task);

    public abstract void onReset();

    public abstract void onLoadMore();

    public abstract void onDownloadComplete();

    public abstract void onCountChanged();

    public abstract void onError();

    public abstract void onSorted();

    public abstract void onModeChanged(Mode mode);

    public abstract void onSelectionChanged(ArrayList<Integer> selectedIds);

    public enum Mode {EDIT, NORMAL}
}
