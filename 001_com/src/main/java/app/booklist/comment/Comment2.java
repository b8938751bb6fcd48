/*
 * A comment with reply data: loaded replies, a flat list searched for reply targets, a server
 * count and a target id.
 */
package app.booklist.comment;

import java.util.ArrayList;

public class Comment2 extends BaseComment {

    public ArrayList<Comment2> replies = new ArrayList<Comment2>();
    
    public ArrayList<Comment2> flatReplies = new ArrayList<Comment2>();
    public int replyCount;
    public String replyToId;//回复某人，如果是回复原生，值是comment的id。如果是回复子评论,值是Reply的id.
}
