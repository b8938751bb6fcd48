package ye;

/**
 * Told when the edit mark of a folder cover is tapped: all books of the folder (its click path)
 * are selected, or unselected when they all were.
 */
public interface OnBookClickListener {
    void toggleSelectAll(String clickPath);
}
