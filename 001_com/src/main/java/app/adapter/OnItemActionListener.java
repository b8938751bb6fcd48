package app.adapter;

/**
 * Told when a row of the catalog, bookmark or note list is tapped (onItemSelected) or long-pressed
 * (onItemChanged); source is the adapter the row belongs to.
 */
public interface OnItemActionListener {
    void onItemSelected(Object item, Object source, int position);

    void onItemChanged(Object item, Object source, int position);
}
