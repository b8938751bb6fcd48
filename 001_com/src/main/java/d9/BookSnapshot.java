/*
 * Builds a snapshot of one stored book and its bookmarks and highlights from DBAdapter, keyed for
 * cloud sync through CloudSyncUtils, and writes the marks or highlights out as JSON arrays. The id
 * is set by the constructor, then loadBook must be called to fill the fields and both maps. Before
 * that, or when loadBook returns false, both maps stay null and the JSON methods give "[]".
 */
package d9;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import app.cloud.CloudSyncUtils;
import dc.BookMark;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookSnapshot {
	public long id;
	public int type;
	public int bookId;
	public String bookName;
	public String readPosition;
	public long readTime;
	public String filePath;
	public float readPercent;
	public String bookKey;
	/**
	 * LinkedHashMap keeps the sorted insertion order for the JSON output; a repeated key replaces
	 * the earlier value but keeps its first position.
	 */
	public LinkedHashMap<String, MarkEntry> marks;
	public LinkedHashMap<String, MarkEntry> highlights;

	public BookSnapshot(long id) {
		this.id = id;
	}

	/**
	 * Replaces any earlier map; a null list from the database is treated as empty, and sorting is
	 * skipped for fewer than two entries.
	 */
	private void loadMarks() {
		this.marks = new LinkedHashMap<String, MarkEntry>();
		List<BookMark> list = DBAdapter.getInstance(

		).queryBookMarksA(this.id);
		int size = (list == null) ? 0 : list.size();
		if (size > 1) {
			Collections.sort(list, CloudSyncUtils.comparatorByTitle());
		}

		for (int i = 0; i < size; i++) {
			BookMark mark = list.get(i);
			// Uses bookKey, so loadBook must set it before this runs.
			String key = CloudSyncUtils.buildMarkKey(this.bookKey, mark.position);
			MarkEntry val = new MarkEntry();
			val.id = mark.id;
			val.markTime = mark.createTime;
			val.type = 1;

			this.marks.put(key, val);
		}
	}

	/**
	 * Same pattern as loadMarks, but sorted by key and keyed by each highlight's start and end
	 * positions.
	 */
	private void loadHighlights() {
		this.highlights = new LinkedHashMap<String, MarkEntry>();
		List<BookHighLight> list = DBAdapter.getInstance().queryHighLightsList(this.id);
		int size = (list == null) ? 0 : list.size();
		if (size > 1) {
			Collections.sort(list, CloudSyncUtils.comparatorByKey());
		}
		for (int i = 0; i < size; i++) {
			BookHighLight h = list.get(i);
			String key = CloudSyncUtils.buildHighlightKey(this.bookKey, h.positionS, h.positionE);
			MarkEntry val = new MarkEntry();
			val.id = h.id;
			val.markTime = h.style;
			val.type = 1;

			this.highlights.put(key, val);
		}
	}

	/**
	 * Returns false and leaves every field untouched when no book row exists for this id.
	 */
	public boolean loadBook() {
		BookItem book = DBAdapter.getInstance().queryBook(this.id);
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
		// Built before the two loads below because both use it in their map keys.
		this.bookKey = CloudSyncUtils.buildBookKey(book);
		loadMarks();
		loadHighlights();
		return true;
	}

	public String toHighlightJson() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		if (this.highlights != null) {
			Set<Map.Entry<String, MarkEntry>> entries = this.highlights.entrySet();
			StringBuilder tmp = new StringBuilder();
			for (Map.Entry<String, MarkEntry> i : entries) {
				tmp.append(formatMarkJson(i.getKey(), ((MarkEntry) i.getValue()).markTime));
				tmp.append(",");
			}
			// Drops the trailing comma; with no entries tmp is empty, so the result is "[]".
			if (tmp.length() > 0)
				sb.append(tmp.deleteCharAt(tmp.length() - 1).toString());
		}
		sb.append(']');
		return sb.toString();
	}

	public String toMarkJson() {
		StringBuilder sb = new StringBuilder();
		sb.append('[');
		if (this.marks != null) {
			Set<Map.Entry<String, MarkEntry>> entries = this.marks.entrySet();
			StringBuilder tmp = new StringBuilder();
			for (Map.Entry<String, MarkEntry> i : entries) {
				tmp.append(formatMarkJson(i.getKey(), ((MarkEntry) i.getValue()).markTime));
				tmp.append(",");
			}
			// Same trailing-comma trim as in toHighlightJson.
			if (tmp.length() > 0)
				sb.append(tmp.deleteCharAt(tmp.length() - 1).toString());
		}
		sb.append(']');
		return sb.toString();
	}

	/**
	 * Example: key "k" and value 7 give {"uniquecheck":"k","marktime":7}.
	 */
	private String formatMarkJson(String key, long pos) {
		return "{\"uniquecheck\":\"" + key + "\",\"marktime\":" + pos + "}";
	}
}
