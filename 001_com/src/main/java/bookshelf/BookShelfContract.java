package bookshelf;

/**
 * The home shelf page, as its helpers see it.
 */
public interface BookShelfContract {
}
