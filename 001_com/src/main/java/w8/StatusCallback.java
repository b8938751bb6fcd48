/*
 * Receives chapter-list progress codes from CartoonPaintListThread, together with the current book
 * detail, which may be null.
 */
package w8;

public interface StatusCallback {
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_LOADED = 3;
    public static final int STATUS_START = 1;
    public static final int STATUS_UPDATED = 4;

    void onStatus(int i, CartoonBookDetail detail, String str);
}
