/*
 * Comment data with the parent's id, a reply count, replies loaded so far and all replies.
 */
package app.booklist.comment;

import java.util.ArrayList;

/**
 * 评论
 */
public class Comment extends ReplenishBookGroup {

	public String parentId;
	public int replyCount;
	public ArrayList<Comment> loadedReplies = new ArrayList<Comment>();
	public ArrayList<Comment> allReplies = new ArrayList<Comment>();//所有子评论
}
