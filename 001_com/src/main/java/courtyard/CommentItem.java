package courtyard;

/** Head row of a post: who wrote it and when. */
public class CommentItem extends CommentListItem {
    public String userId;
    public String userName;
    public String nickName;
    public String avatarUrl;
    public int avatarStyle;
    public String date;
    public boolean showLabel;

    public CommentItem() {
        type = 0;
    }
}
