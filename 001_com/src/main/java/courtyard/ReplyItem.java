package courtyard;

/** A reply to a comment; toUserName is set when it answers another reply. */
public class ReplyItem extends CommentListItem {
    public long commentId;
    public long replyId;
    public String userName;
    public String nickName;
    public String toUserName;
    public String toNickName;
    public String content;

    public ReplyItem() {
        type = 5;
    }
}
