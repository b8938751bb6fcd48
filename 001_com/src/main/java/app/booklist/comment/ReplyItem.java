/*
 * Reply data: text, replied author, reply count and list position.
 */
package app.booklist.comment;

public class ReplyItem extends ReplenishBookGroup {
	public String text;
	public String replyAuthor;
	public int replyCount;
	public int position;
}
