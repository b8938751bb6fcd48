/*
 * Book entry with its comment, filled by parseCommentBooks, which may set reply to null.
 */
package yb;

import app.booklist.comment.Reply;

public class CommentBook extends BookInfo2 {
    public String commentId;
    public String cover = "";
    public String extra = "";
    public String itemId = "";
    public int likeNum;
    public String nickName;
    public Reply reply = new Reply();
}
