package grid;

/**
 * A shelf grid adapter that hides the cell of the book being dragged: hiddenIndex is that cell's
 * position, -100 when nothing is dragged.
 */
public interface FoldableGridAdapter {
    int NO_HIDDEN_INDEX = -100;

    int getHiddenIndex();

    void setHiddenIndex(int hiddenIndex);

    /** Whether the cell at index may be dropped into a folder. */
    default boolean isFoldable(int index) {
        return false;
    }
}
