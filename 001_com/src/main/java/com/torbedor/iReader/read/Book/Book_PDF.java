/*
 * Wraps a BookItem to give a PDF-style view of it. Most accessors read and write the wrapped
 * item's fields directly, so changes are visible to every holder of that same BookItem. Only
 * addedTime and tag live in this object. The static helpers build per-book annotation and
 * thumbnail paths and create their directories first. toBookItem stamps type 12, fills in a
 * default cover path, and hands back the same wrapped item. Every accessor needs bookItem to be
 * non-null.
 */
package com.torbedor.iReader.read.Book;

import android.widget.ImageView;

import com.torbedor.iReader.app.PATH;

import java.io.File;

public class Book_PDF
{
	public BookItem bookItem;
	public long addedTime;
	public String tag;
	
	public static Book_PDF convertFrom(String filepath, BookItem book)
	{
		Book_PDF pdf = new Book_PDF();
		pdf.bookItem = book;
		return pdf;
	}
	
	public long getAddedTime()
	{
		return addedTime;
	}

	public String getBookName()
	{
		return bookItem.mName;
	}
	
	public String getBookNameWithoutLastfix()
	{
		String _no_lastfix = getBookName();
		// The search is case-insensitive and finds the last ".pdf" anywhere in the name:
		// "Notes.PDF" gives "Notes", and "a.pdf.bak" gives "a".
		int lastdot = _no_lastfix.toLowerCase().lastIndexOf(".pdf");
		if(lastdot < 0)
			return _no_lastfix;
		return _no_lastfix.substring(0, lastdot);
	}

	public String getBookPath()
	{
		return bookItem.mFile;
	}

	public String getCoverPath()
	{
		return bookItem.mCoverPath;
	}

	/**
	 * 书本的唯一标识，即文件路径
	 */
	public String getFileIdentity()
	{
		return bookItem.mFile;
	}

	public int getLastPageIndex()
	{
		// The page index is kept in the float mReadPercent, and the cast truncates: a stored 12.0
		// returns 12.
		return (int) bookItem.mReadPercent;
	}

	public long getLastReadedTime()
	{
		return bookItem.mReadTime;
	}

	public String getPinyinCode()
	{
		return bookItem.getPinYin();
	}

	public String getTag()
	{
		return tag;
	}
	
	public static String getAnnotationDrawingDataPath(Book_PDF book_pdf, int pageIndex, int bookId)
	{
		// The result is base + "anno/<name>_<bookId>/drawing/anno_<page>.scov2". The directory is
		// created before the file name is appended, and the mkdirs result is not checked.
		String pageDrawdingDir = PATH.finally__3() + "anno/" + book_pdf.getBookName() + "_"  + bookId + "/drawing/";
		File fi = new File(pageDrawdingDir);
		if (!fi.isDirectory() || !fi.exists())
			fi.mkdirs();
		pageDrawdingDir += "anno_" + pageIndex + ".scov2";
		return pageDrawdingDir;
	}

	public static String getThumbPath(Book_PDF book_pdf, int pageIndex, int bookId)
	{
		// The result is base + "pagethumbs/<name>_<bookId>/thumb_<page>.scov". As with
		// annotations, only the directory is created.
		String thumbDir = PATH.finally__3() + "pagethumbs/" + book_pdf.getBookName() + "_" + bookId + "/";
		File fi = new File(thumbDir);
		if (!fi.isDirectory() || !fi.exists())
			fi.mkdirs();
		thumbDir += "thumb_" + pageIndex + ".scov";
		return thumbDir;
	}

	public void setAddedTime(long addedTime)
	{
		this.addedTime = addedTime;
	}

	public void setBookName(String value)
	{
		bookItem.mName = value;
	}

	public void setBookPath(String value)
	{
		bookItem.mFile = value;
	}

	public void setCoverPath(String value)
	{
		bookItem.mCoverPath = value;
	}

	public void setFileIdentity(String value)
	{
		bookItem.mFile = value;
	}

	public void setLastPageIndex(int value)
	{
		bookItem.mReadPercent = value;
	}

	public void setLastReadedTime(long value)
	{
		bookItem.mReadTime = value;
	}

	public void setPinyinCode(String value)
	{

	}

	public void setTag(String value)
	{
		tag = value;
	}

	public BookItem toBookItem()
	{
		// Overwrites the type with 12 on every call. The cover path is derived from the book path
		// only when it is null or empty.
		bookItem.mType = 12;
		if (bookItem.mCoverPath == null || "".equals(bookItem.mCoverPath))
		{
			bookItem.mCoverPath = PATH.getCoverPathName(getBookPath());
		}
		return bookItem;
	}

	public boolean setCoverOnImageView(ImageView imageView)
	{
		return true;
	}
}
