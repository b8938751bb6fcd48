package touch;

/** A dragged list item was moved from one adapter position to another. */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
