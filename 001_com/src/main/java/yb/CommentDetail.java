/*
 * Book mention from a comment; likeNum is kept as text, not a number.
 */
package yb;

public class CommentDetail extends BookInfo2 {
    public String commentId;
    public String likeNum;
    public String nickName;
    public String note = "";
}
