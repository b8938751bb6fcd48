package filebrowser;

/**
 * Told when the sticky label of a grouped book list is tapped.
 */
public interface OnLabelClickListener {
    void onLabelClick();
}
