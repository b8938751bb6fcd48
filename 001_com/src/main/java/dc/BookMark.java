/*
 * Plain holder for one bookmark row. setBookId fills id with the owning book's id, while setId
 * fills bookMarkId with the bookmark's own id.
 */
package dc;

/**
 * 书签
 */
public class BookMark {

	public long id;
	/**
	 * Used by ParserBook.deleteBookMark to delete a single row.
	 */
	public long bookMarkId;
	public long createTime;
	public int type;
	public String position;
	public float progress;
	public String note;

	public void setBookId(long bookID) {
		this.id = bookID;
	}

	public void setId(long id) {
		this.bookMarkId = id;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setType(int type) {
		this.type = type;

	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPosition(String mPos) {
		this.position = mPos;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}
}
