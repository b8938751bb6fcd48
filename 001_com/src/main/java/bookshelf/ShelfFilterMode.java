package bookshelf;

/**
 * Whether the home shelf shows all books or only those matching the filter panel.
 */
public enum ShelfFilterMode {
    Normal, Filter
}
