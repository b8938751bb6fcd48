/*
 * Callbacks reporting an object added at, or removed from, an index, with matching type codes.
 */
package app.bookshelf.listener;

public interface ItemChangeListener {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_REMOVE = 2;

    void onAdd(int index, Object obj);
    void onRemove(int index, Object obj);
}
