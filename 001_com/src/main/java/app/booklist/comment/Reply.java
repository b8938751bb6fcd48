package app.booklist.comment;

/**
 * Reply is keyed by the id from BaseComment for equality.
 */
public class Reply extends BaseComment {

    public int replyCount;
    public String replyToId;
    /** The agree (like) count. */
    public int page;
    public String avatar;

}
