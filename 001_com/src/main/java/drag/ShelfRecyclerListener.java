package drag;

/**
 * Told when the shelf list has recycled its views (after a data reload).
 */
public interface ShelfRecyclerListener {
    void onRecycled();
}
