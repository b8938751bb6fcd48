/*
 * Base for book list entries: subclasses supply id and name, while time, pinyin and file path
 * default to 0 or empty strings.
 */
package sync;

public abstract class BookEntry {
	public boolean mSelect;
	public boolean mIsInBookShelf;//是否在书架中
	
	/**
	 * 书籍id
	 */
	public abstract String getBookId();
	
	public abstract String getBookName();
	
	public long getTime(){
		return 0;
	}
	
	public String getPinYin(){
		return "";
	}
	
	public String getFilePath() {
		return "";
	}
}
