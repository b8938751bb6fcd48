package q5;

/** A row of the comment list: 0 a comment, 1 a reply, 2 its "more replies" row, 4 the list's header. */
public class CommentItem {
    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_QUERY = 2;
    public static final int TYPE_HEADER = 4;

    public int type;
    public CommentBean comment;
    public CommentBean reply;
    public CommentQuery query;
    public String title;

    public static CommentItem fromComment(CommentBean comment) {
        CommentItem item = new CommentItem();
        item.type = TYPE_COMMENT;
        item.comment = comment;
        return item;
    }

    public static CommentItem fromQuery(CommentQuery query) {
        CommentItem item = new CommentItem();
        item.type = TYPE_QUERY;
        item.query = query;
        return item;
    }
}
