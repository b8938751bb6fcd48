package courtyard;

/** Stats row of a post: views, comments, likes and whether the user liked it. */
public class CommentStatsItem extends CommentListItem {
    public int viewCount;
    public int commentCount;
    public int likeCount;
    public boolean liked;

    public CommentStatsItem() {
        type = 3;
    }
}
