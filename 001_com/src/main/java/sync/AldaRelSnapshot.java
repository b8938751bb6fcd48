/*
 * Captures one book's sync state from the local database. loadBook reads the book row by its id,
 * copies its fields and derives bookKey with AlreBexUtil.getBookUnique. It then fills three
 * insertion-ordered maps for bookmarks, highlights and ideas, each keyed by a unique check string.
 * The get...Entries methods turn a map into SyncVersionRequest version entries of unique check and
 * time value. A map stays null until its load method runs, and the bookmark and highlight keys
 * depend on bookKey having been set first.
 */
package sync;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.PercentIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;

import app.aldaRel.AlreBexUtil;
import app.idea2.PercentIdeaDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 书籍的同步信息快照
 */
public class AldaRelSnapshot {
	/**
	 * The database row id used by every query; loadBook overwrites it with the id of the row it
	 * found.
	 */
	public long id;
	
	public int bookId;
	/** 书籍的阅读位置*/
	public String readPosition;
	/** 书籍的类型*/
	public int type;
	/** 书籍的阅读时间*/
	public long readTime;
	/** 文件路径*/
	public String filePath;
	/** 用户阅读进度*/
	public float readPercent;
	/** 书籍名字*/
	public String bookName;

	public String bookKey;
	
	public LinkedHashMap<String, SyncEntry> bookMarkMap;
	
	public LinkedHashMap<String, SyncEntry> highlightMap;
	
	public LinkedHashMap<String, SyncEntry> ideaMap;
	
	public AldaRelSnapshot(long id) {
		this.id = id;
	}
	
	public boolean loadBook() {
		BookItem book = DBAdapter.getInstance().queryBook(id);
		if (book == null) {
			return false;
		}
		this.id = book.mID;
		this.type = book.mType;
		this.bookId = book.mBookID;
		this.readPosition = book.mReadPosition;
		this.readTime = book.mReadTime;
		this.filePath = book.mFile;
		this.readPercent = book.mReadPercent;
		this.bookName = book.mName;
		this.bookKey = AlreBexUtil.getBookUnique(book);
		
		// These calls come after bookKey is assigned because the bookmark and highlight keys embed
		// it; run on their own before loadBook, they would join a null key.
		loadBookMarks();
		loadHighlights();
		loadIdeas();
		return true;
	}
	
	public final void loadHighlights() {
		highlightMap = new LinkedHashMap<String, SyncEntry>();
		List<BookHighLight> highlights = DBAdapter.getInstance().queryHighLightsList(id);
		int count = highlights == null ? 0 : highlights.size();
		// Sorting by position before insertion makes the LinkedHashMap, and the entry lists built
		// from it, follow position order. Two highlights with the same start and end give one key,
		// so the later one replaces the value but keeps the first one's slot.
		if (count > 1) {
			Collections.sort(highlights, AlreBexUtil.highLightPositionComparator());
		}
		for (int i = 0; i < count; ++i) {
			BookHighLight highlight = highlights.get(i);
			String uniqueCheck = AlreBexUtil.joinUniqueKey(bookKey, highlight.positionS, highlight.positionE);
			SyncEntry entry = new SyncEntry();
			entry.id = highlight.id;
			entry.date = highlight.style;
			entry.type = 1;
			highlightMap.put(uniqueCheck, entry);
		}
	}
	
	public final void loadBookMarks() {
		bookMarkMap = new LinkedHashMap<String, SyncEntry>();
		List<BookMark> bookMarks = AlreBexUtil.toBookMarks(DBAdapter.getInstance().queryBookMarksA(id));
		int count = bookMarks == null ? 0 : bookMarks.size();
		if (count > 1) {
			Collections.sort(bookMarks, AlreBexUtil.bookMarkPositionComparator());
		}
		for (int i = 0; i < count; ++i) {
			BookMark bookMark = bookMarks.get(i);
			String uniqueCheck = AlreBexUtil.buildUniqueKey(bookKey, bookMark.mPositon);
			SyncEntry entry = new SyncEntry();
			entry.id = bookMark.mID;
			entry.date = bookMark.mDate;
			entry.type = 1;
			bookMarkMap.put(uniqueCheck, entry);
		}
	}
	
	public final void loadIdeas() {
		ideaMap = new LinkedHashMap<String, SyncEntry>();
		ArrayList<PercentIdeaBean> percentIdeas = PercentIdeaDao.getInstance().getByBookId(id);
		int count = percentIdeas == null ? 0 : percentIdeas.size();
		if (count > 1) {
			Collections.sort(percentIdeas, AlreBexUtil.percentIdeaComparator());
		}
		for (int i = 0; i < count; ++i) {
			PercentIdeaBean percentIdea = percentIdeas.get(i);
			// Ideas are keyed by their stored unique string alone, not by a key built from
			// bookKey.
			String uniqueCheck = percentIdea.unique;
			SyncEntry entry = new SyncEntry();
			entry.id = percentIdea.id;
			entry.date = percentIdea.style;
			entry.type = 3;
			ideaMap.put(uniqueCheck, entry);
		}
	}
	
	/**
	 * A null map gives null and an empty map an empty list; entries keep the map's order and take
	 * markTime from each SyncEntry's date.
	 */
	public final ArrayList<SyncVersionRequest.VersionEntry> toEntries(LinkedHashMap<String, SyncEntry> map) {
		ArrayList<SyncVersionRequest.VersionEntry> versionEntries = null;
		if (map != null) {
			Iterator<Map.Entry<String, SyncEntry>> it = map.entrySet().iterator();
			versionEntries = new ArrayList<SyncVersionRequest.VersionEntry>();
			while (it.hasNext()) {
				Map.Entry<String, SyncEntry> mapEntry = it.next();
				SyncVersionRequest.VersionEntry entry = new SyncVersionRequest.VersionEntry();
				entry.uniqueCheck = mapEntry.getKey();
				entry.markTime = mapEntry.getValue().date;
				versionEntries.add(entry);
			}
		}
		return versionEntries;
	}
	
	public ArrayList<SyncVersionRequest.VersionEntry> getBookMarkEntries() {
		return toEntries(bookMarkMap);
	}
	
	public ArrayList<SyncVersionRequest.VersionEntry> getHighlightEntries() {
		return toEntries(highlightMap);
	}
	
	public ArrayList<SyncVersionRequest.VersionEntry> getIdeaEntries() {
		return toEntries(ideaMap);
	}
}
