package courtyard;

/** Label row "all replies (n)". */
public class ReplyCountItem extends CommentListItem {
    public int replyCount;

    public ReplyCountItem() {
        type = 7;
    }
}
