/*
 * Gathers one book's bookmarks and highlights with its identity, read percent and modification
 * time. Both lists stay null until the first add creates them, so readers must allow for null when
 * nothing was added.
 */
package d9;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

import dc.BookMark;

import java.util.ArrayList;

public class BookNotes {
	public ArrayList<BookMark> bookmarks;
	public ArrayList<BookHighLight> highlights;
	public int bookType;
	public String bookId;
	public String bookName;
	public String fileName;
	public String bookPath;
	public float readPercent;
	public long lastModified;

	public void addBookmark(BookMark bookMark) {
		if (bookmarks == null) {
			bookmarks = new ArrayList<BookMark>();
		}

		bookmarks.add(bookMark);
	}

	public void addHighlight(BookHighLight bookHighlight) {
		if (highlights == null) {
			highlights = new ArrayList<BookHighLight>();
		}

		highlights.add(bookHighlight);
	}
}
