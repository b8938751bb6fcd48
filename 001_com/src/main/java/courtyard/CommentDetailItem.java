package courtyard;

/** A comment under a post on the detail page. */
public class CommentDetailItem extends CommentListItem {
    public long commentId;
    public String userName;
    public String nickName;
    public String avatarUrl;
    public int avatarType;
    public String content;
    public String date;
    public int likeCount;
    public int replyCount;
    public boolean liked;

    public CommentDetailItem() {
        type = 4;
    }
}
