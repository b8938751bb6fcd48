package ui.callback;

/** A choice in a row of items was clicked; type tells which row (e.g. 1 theme, 2 style). */
public interface ItemPositionListener<T> {
    void onItemClick(T item, int type);
}
