/*
 * Holds one book's shelf data. The name, both pinyin forms and the file path are filled lazily
 * from other fields when empty and then cached, so a later change to fileName or category does not
 * refresh them unless a setter is called. Equality and hashing use bookId only, so two objects
 * with the same id count as one book in sets and maps.
 */
package d9;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.tools.FILE;

import w8.CartoonBookUtil;

public class LocalBook {
	public static final int STATUS_NORMAL = 0;
	public static final int STATUS_UPDATED = 1;

	public int bookId;
	public int fileId;
	public String bookName;
	public String fileName;
	public String pinyin;
	public String pinyinFull;
	/**
	 * Starts at -1, a value matching neither STATUS constant.
	 */
	public int status = -1;
	public int category;
	public int type;
	public String filePath;
	public String author;
	public long lastModified;
	public String lastOpenPath;
	public int syncState = 0;
	public int flags = 0;
	/** 1 for a label row (date or letter) heading the books after it in a grouped list */
	public int itemType;
	/** Download state shown in the cloud lists: 4 when the file is on disk, else the task's status */
	public int downloadState;

	public String getBookName() {
		// When empty, derived from fileName through the FILE and PATH helpers and stored for later
		// calls.
		if (bookName == null || "".equals(bookName)) {
			bookName = PATH.getBookNameNoQuotation(FILE.getNameNoPostfix(fileName));
		}

		return bookName;
	}

	@Override
	public int hashCode() {
		// Matches equals, which also compares bookId alone.
		return bookId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Exact class comparison, so a subclass instance never equals a LocalBook.
		if (LocalBook.class == obj.getClass()) {
			LocalBook book = (LocalBook) obj;
			return bookId == book.bookId;
		}
		return false;
	}

	public String getPinyin() {
		try {
			// A conversion failure is swallowed, leaving pinyin empty so the next call tries
			// again.
			if (pinyin == null || pinyin.equals("")) {
				pinyin = SearchLocalBookUtil.getPinYin(getBookName());
			}
		} catch (Exception e) {
		}
		return pinyin;
	}

	public String getPinyinFull() {
		if (pinyinFull == null || pinyinFull.equals("")) {
			// Unlike getPinyin, a failure here is not caught.
			pinyinFull = core.getPinYinStr(getBookName());
		}
		return pinyinFull;
	}

	public void setPinyinFull(String pinyinFull) {
		this.pinyinFull = pinyinFull;
	}

	public String getFilePath() {
		if (filePath == null || "".equals(filePath)) {
			// Cartoon-category books get a path built from bookId and fileId; all others join the
			// book directory and fileName with no separator added.
			if (CartoonBookUtil.isCartoonCategory(category)) {
				// cartoon books are located by book id and file id
				filePath = PATH.getCartoonBookPath(String.valueOf(bookId), String.valueOf(fileId));
			} else {
				filePath = PATH.getBookDir() + fileName;
			}
		}
		return filePath;
	}

	public String getStatusString() {
		// Returns the number as text, e.g. "-1" while status is unset.
		return status + "";
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
