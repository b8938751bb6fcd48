package editmode;

/**
 * A shelf page that can be put into and out of edit mode.
 */
public interface ShelfEditListener {
}
