package yb;

import java.io.Serializable;

/**
 * Summary of one book list (CommentParser.parseBooklist fills it as BooklistInfo.meta).
 * serialVersionUID is fixed, so serialized copies stay readable when fields are added.
 */
public class BookListInfo implements Serializable {
    public static final long serialVersionUID = 8440157263304885216L;
    public String listId;
    public String author;
    public String coverUrl;
    public int count;
    /** Books in the list (the "total" of its page). */
    public int total;
    public String listName;
    public String bookTitle;
    public int pageIndex;
}
