package app.bookshelf;

/** State the shelf hands to the pages it opens. */
public class PageState {
    /** Comma-separated ad code ids whose positions the opened page keeps closed; blank = none. */
    public static String closeAdCodeIds;
}
