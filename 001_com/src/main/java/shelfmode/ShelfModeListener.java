package shelfmode;

/**
 * A shelf page that switches between browsing, editing and filtering.
 */
public interface ShelfModeListener {
}
