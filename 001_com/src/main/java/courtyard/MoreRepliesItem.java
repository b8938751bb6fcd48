package courtyard;

/** "More replies" row under a comment: paging state of its replies. */
public class MoreRepliesItem extends CommentListItem {
    public long commentId;
    public int pageIndex = 1;
    public int loadedCount;
    public int remainingCount;
    public String cursor;
    public boolean expanded;
    public boolean loading;

    public MoreRepliesItem() {
        type = 6;
    }

    /** Back to the first page (after the extra replies were collapsed). */
    public void reset() {
        pageIndex = 1;
        expanded = false;
        loading = false;
        cursor = null;
    }
}
