package yb;

/** A book of a list page (CommentParser.parseBookItems), or one picked to add to a list with a comment. */
public class BookItem extends BookInfo2 {
    public int likeCount;
    /** The comment the book was added with, and its writer. */
    public String commentId;
    public String nickName;
}
