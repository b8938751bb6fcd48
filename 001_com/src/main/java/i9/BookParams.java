/*
 * Defines constant string keys for book and resource options; each value is the camel-case
 * spelling of its constant's name.
 */
package i9;

public class BookParams {
    public static final String GET_DRM_AUTH = "getDRMAuth";
    public static final String OPEN_CHAPTER_ID = "openChapterId";
    public static final String BOOK_VERSION = "bookVersion";
    public static final String BOOK_LANGUAGE = "bookLanguage";
    public static final String BOOK_FROM_TYPE = "bookFromType";
    public static final String RESOURCE_VERSION = "resourceVersion";
    public static final String NOT_SHOW_TOAST = "notShowToast";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String RESOURCE_ID = "resourceId";
    public static final String RESOURCE_NAME = "resourceName";
}
