package q5;

/** Where the replies of one comment have been loaded to: page, size and last reply id. */
public class CommentQuery {
    public String commentId;
    public boolean expanded;
    public int page;
    public int pageSize;
    public String lastId;
}
