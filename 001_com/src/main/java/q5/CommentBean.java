package q5;

import java.io.Serializable;

/** A comment (or a reply) on a chat story; state "delete" once its writer removed it. */
public class CommentBean implements Serializable {
    public String commentId;
    public String content;
    public String userName;
    public String userNick;
    public String createTime;
    public int agree;
    public boolean liked;
    public String state;
}
