package q5;

/** A comment's like count after the user liked it. */
public class CommentLikeResult {
    public String commentId;
    public int agree;
}
