/*
 * Plain data holder for one shelf row, read by BookshelfAdapter through type, bookId and folderId.
 */
package shelf;

public class ShelfItem {
    public int type;

    public int sequence;

    public int bookId;

    public String folderId;

    public int extra;
}
