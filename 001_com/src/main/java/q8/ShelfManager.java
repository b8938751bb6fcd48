package q8;

import android.os.Looper;

import com.torbedor.iReader.app.APP;

import bookshelf.EditMode;
import bookshelf.ShelfFilterMode;
import shelfholder.BookHolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * State of the home shelf shared by its page, grid, adapter and edit bar: the edit and filter
 * modes, the selected books (keyed by shelf row id, in selection order) and the shelf's feature
 * switches.
 */
public class ShelfManager {
    public static final ShelfManager instance = new ShelfManager();

    /** Told when the shelf enters or leaves edit mode. */
    public interface EditModeListener {
        void onEditModeChanged(EditMode editMode);
    }

    /** Told when the number of selected books changes. */
    public interface SelectCountListener {
        void onSelectCountChanged(int count);
    }

    /** The page's own selection counter (only one at a time). */
    public interface OnSelectCountChangeListener {
        void onSelectCountChange(int count);
    }

    public EditMode editMode = EditMode.Normal;
    public ShelfFilterMode filterMode = ShelfFilterMode.Normal;
    public final LinkedHashMap<Long, BookHolder> selected = new LinkedHashMap<>();
    public final CopyOnWriteArrayList<EditModeListener> editModeListeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<SelectCountListener> countListeners = new CopyOnWriteArrayList<>();
    public OnSelectCountChangeListener selectCountChangeListener;
    /** Shelf row id of the folder a dragged book is being dropped on, -1 for none. */
    public int folderId = -1;
    public BookHolder draggedBook;

    // Feature switches, set from the server configuration.
    public boolean enabled = true;
    public boolean shelfTestEnabled;
    public boolean bottomBannerEnabled = true;
    public boolean floatEnabled = true;
    public boolean floatViewEnabled = true;
    public boolean activityEnabled = true;
    public boolean headerExpanded;

    public static ShelfManager getInstance() {
        return instance;
    }

    public EditMode getEditMode() {
        return editMode;
    }

    public EditMode getMode() {
        return editMode;
    }

    public void setEditMode(EditMode mode) {
        if (mode == null || mode == editMode) {
            return;
        }
        editMode = mode;
        for (EditModeListener listener : editModeListeners) {
            listener.onEditModeChanged(mode);
        }
    }

    public boolean isNotEditing() {
        return editMode == EditMode.Normal;
    }

    public ShelfFilterMode getFilterMode() {
        return filterMode;
    }

    public void setShelfFilter(ShelfFilterMode mode) {
        if (mode != null) {
            filterMode = mode;
        }
    }

    public void addEditModeListener(EditModeListener listener) {
        if (listener != null) {
            editModeListeners.addIfAbsent(listener);
        }
    }

    public void setOnSelectCountChangeListener(OnSelectCountChangeListener listener) {
        this.selectCountChangeListener = listener;
    }

    public void addSelectCountListener(SelectCountListener listener) {
        if (listener != null) {
            countListeners.addIfAbsent(listener);
        }
    }

    public void removeSelectCountListener(SelectCountListener listener) {
        countListeners.remove(listener);
    }

    public void clearListeners() {
        editModeListeners.clear();
        countListeners.clear();
        selectCountChangeListener = null;
    }

    public final void notifyCount() {
        // The listeners set views; the shelf's delete worker changes the selection too, so they are told on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            APP.post(this::notifyCount);
            return;
        }
        int count = getSelectedCount();
        if (selectCountChangeListener != null) {
            selectCountChangeListener.onSelectCountChange(count);
        }
        for (SelectCountListener listener : countListeners) {
            listener.onSelectCountChanged(count);
        }
    }

    public synchronized int getSelectedCount() {
        return selected.size();
    }

    public synchronized boolean isSelected(Long id) {
        return selected.containsKey(id);
    }

    public void addSelected(BookHolder book) {
        if (book == null) {
            return;
        }
        synchronized (this) {
            selected.put(book.id, book);
        }
        notifyCount();
    }

    public void removeSelected(Long id) {
        synchronized (this) {
            selected.remove(id);
        }
        notifyCount();
    }

    /** Selects the book, or unselects it when it is already selected. */
    public void toggleSelect(BookHolder book) {
        if (book == null) {
            return;
        }
        if (isSelected(book.id)) {
            removeSelected(book.id);
        } else {
            addSelected(book);
        }
    }

    public synchronized LinkedHashMap<Long, BookHolder> getSelectedMap() {
        return selected;
    }

    /** A copy of the selection, in selection order. */
    public synchronized LinkedHashMap<Long, BookHolder> getSelectedBooks() {
        return new LinkedHashMap<>(selected);
    }

    /** The selection, which is then cleared (for a delete or move of the selected books). */
    public LinkedHashMap<Long, BookHolder> takeSelected() {
        LinkedHashMap<Long, BookHolder> taken;
        synchronized (this) {
            taken = new LinkedHashMap<>(selected);
            selected.clear();
        }
        notifyCount();
        return taken;
    }

    public synchronized List<BookHolder> getSelectedList() {
        return new ArrayList<>(selected.values());
    }

    public void clearSelection() {
        synchronized (this) {
            selected.clear();
        }
        notifyCount();
    }

    /** A book that left the shelf is no longer selected. */
    public void removeBook(Long id) {
        removeSelected(id);
    }

    public void removeItem(Long id) {
        removeSelected(id);
    }

    /** A book added to the shelf while editing is added to the selection. */
    public void addBook(BookHolder book) {
        if (editMode != EditMode.Normal) {
            addSelected(book);
        }
    }

    public void setFolderId(int id) {
        this.folderId = id;
    }

    public void setDraggedBook(BookHolder book) {
        this.draggedBook = book;
    }

    /** Back to browsing with nothing selected. */
    public void reset() {
        synchronized (this) {
            selected.clear();
        }
        folderId = -1;
        draggedBook = null;
        filterMode = ShelfFilterMode.Normal;
        setEditMode(EditMode.Normal);
        notifyCount();
    }

    public void release() {
        reset();
        clearListeners();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShelfTestEnabled() {
        return shelfTestEnabled;
    }

    public boolean isBottomBannerEnabled() {
        return bottomBannerEnabled;
    }

    public boolean isFloatEnabled() {
        return floatEnabled;
    }

    public boolean isFloatViewEnabled() {
        return floatViewEnabled;
    }

    public boolean isActivityEnabled() {
        return activityEnabled;
    }

    public boolean isHeaderExpanded() {
        return headerExpanded;
    }
}
