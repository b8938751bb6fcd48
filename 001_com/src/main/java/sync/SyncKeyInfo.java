/*
 * Plain holder for a book id, unique check, remark and type.
 */
package sync;

public class SyncKeyInfo {
	public String bookId;
	public String uniqueCheck;
	public String remark;
	public int type;
}
