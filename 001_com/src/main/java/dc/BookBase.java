/*
 * Base for every opened book. The constructor loads the book's database record by file path, or
 * creates and inserts one, and create() picks a subclass from the file extension. Navigation,
 * position and chapter queries are forwarded to the LayoutCore supplied through setLayout, so the
 * navigation calls need a layout first. The layout-free getters fall back to 0, empty or null
 * instead. Subclasses supply bookmarks, highlights, charset handling and saving. deleteBook
 * removes a book's rows and its files, and its cartoon directory once the download is complete.
 */
package dc;

import android.database.Cursor;

import androidx.annotation.NonNull;

import c7.ResourceProvider;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.kt.read.models.BookPrice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import dg.ReadNavigator;
import app.book.model.BookFile;
import app.util2.StringUtil;
import w8.CartoonBookUtil;

public abstract class BookBase
{
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;
	public static final int MODE_SIX = 6;
	public static final int MODE_SEVEN = 7;
	public static final int MODE_EIGHT = 8;
	public static final int MODE_NINE = 9;
	public static final int MODE_TEN = 10;

	public static final int MODE_406 = 406;
	public static final int MODE_405 = 405;

	public static final int MODE_407 = 407;
	public static final int MODE_408 = 408;

	public static final int MODE_ZERO_B = 0;
	public static final int MODE_ONE_B = 1;

	public static final int MODE_20704 = 20704;
	public static final int MODE_TWO_B = 2;

	public static final int MODE_20706 = 20706;
	public static final int MODE_THREE_B = 3;

	public static final int MODE_20708 = 20708;
	public static final int MODE_ZERO_C = 0;

	public static final int MODE_20707 = 20707;

	/**
	 * Never null after construction: the constructor either loads the stored record or builds and
	 * inserts a new one.
	 */
	@NonNull
	public BookItem book;
	public int currentOffset;
	public LayoutCore layout;

	/**
	 * Defaults to 1; getScrollMode returns it unchanged.
	 */
	public int scrollMode = 1;

	/**
	 * 书籍是不是刚刚建档
	 */
	public boolean isNew;

	public ResourceProvider delegate;

	public boolean isLoading = false;

	public String cachePath;

	public BookPrice price;

	/**
	 * Set through setAutoPlay.
	 */
	public boolean flagged;

	public boolean pendingOpen = false;

	public List<ChapterItem> chapters;

	/**
	 * Optional; when null, getLayoutType returns 0 and isEpubTrial returns false.
	 */
	public Book_Property bookProperty;
	/** 上次阅读的位置 */
	public String lastPosition;

	public ArrayList<Integer> pageIndexes;

	/**
	 * Loads the stored record for localPath. For a path not yet in the database it builds a fresh
	 * record, marks isNew and inserts it, so book.mID holds the new row id. getBookType() is
	 * called here before subclass field initializers run, so overrides must not depend on subclass
	 * fields.
	 */
	public BookBase(String localPath)
	{
		book = DBAdapter.getInstance().queryBook(localPath);
		if (book == null)
		{
			isNew = true;
			book = new BookItem(localPath);
			book.mType = getBookType();
			int exactExtensible = BookFile.getTypeFromPath(localPath);
			// For files whose path type is 5, the embedded property block supplies the resource
			// id, name and type; a null property leaves them unset.
			if (exactExtensible == 5)
			{
				Book_Property fileBookProperty = LayoutCore.getFileBookProperty(localPath);
				if (fileBookProperty != null)
				{
					book.mResourceId = fileBookProperty.getBookMagazineId();
					book.mResourceName = fileBookProperty.getBookMagazineName();
					book.mResourceType = fileBookProperty.getZYBookType();
				}
			}
			// 设置书籍所属分类为书架选中的分类
			book.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
			// Temporary reads still get a database row but are not flagged as added to the shelf.
			if (!ReadNavigator.navigator.isTemporaryRead())
			{
				book.mAddToShelf = 1;
			}
			book.mAddToShelfTime = System.currentTimeMillis();
			book.mID = DBAdapter.getInstance().insertBook(book);
		}
		// Both branches feed lastPosition from the record's stored read position.
		lastPosition = book.mReadPosition;
	}

	/**
	 * 删除书籍
	 */
	public static boolean deleteBook(final BookItem b)
	{
		if (b == null)
		{
			return false;
		}

		long id = b.mID;
		int bookID = b.mBookID;
		final String file = b.mFile;
		DBAdapter.getInstance().deleteBook(id);
		DBAdapter.getInstance().deleteBookMark(id);
		DBAdapter.getInstance().deleteHighLight(id);

		FILE.delete(file);
		FILE.delete(PATH.getBookCachePath(file));
		FILE.delete(PATH.getBookTempPath(file));
		// The cartoon directory, keyed by the numeric book id, is removed on a separate thread so
		// the caller does not wait on a directory walk. This happens only when the download size
		// carries the completion flag.
		if (CartoonBookUtil.isDownloadCompleteFlag(b.mDownTotalSize))
		{
			new Thread(
					new Runnable()
					{
						@Override
						public void run()
						{
							FILE.deleteDirectory(new File(PATH.getCartoonBookDir(String.valueOf(b.mBookID))));
						}
					})
					.start();
		}
		return true;
	}

	public static Book_Property getBookProperty(String filePathNmae)
	{
		return LayoutCore.getFileBookProperty(filePathNmae);
	}

	/**
	 * Returns null for a null path, a missing file, an empty file or an extension outside the
	 * listed ones. Otherwise the subclass is chosen by exact string match on the extension:
	 * "book.epub" gives an EpubBook and "book.txt" a DocFeatureBook. Constructing any of them also
	 * inserts the database record through the base constructor.
	 */
	public static BookBase create(String localPath)
	{
		if (localPath == null)
		{
			return null;
		}
		if (!FILE.isExist(localPath))
		{
			return null;
		}
		if (FILE.getSize(localPath) <= 0)
		{
			return null;
		}

		String type = FILE.getExt(localPath);

		if ("ebk3".equals(type))
		{
			return new Ebk3Book(localPath);
		}
		if ("txt".equals(type))
		{
			return new DocFeatureBook(localPath);
		}
		if ("epub".equals(type))
		{
			return new EpubBook(localPath);
		}
		if ("ebk2".equals(type))
		{
			return new Ebk2Book(localPath);
		}
		if ("umd".equals(type))
		{
			return new UmdBook(localPath);
		}
		if ("chm".equals(type))
		{
			return new ChmBook(localPath);
		}
		if ("opub".equals(type))
		{
			return new OpubBook(localPath);
		}
		if ("mobi".equals(type))
		{
			return new MobiBook(localPath);
		}
		return null;
	}

	public final BookItem getBookItem()
	{
		return book;
	}

	public final boolean isNew()
	{
		return isNew;
	}

	/**
	 * False until setLayout has supplied a layout and that layout reports the book open.
	 */
	public final boolean isBookOpened()
	{
		return layout != null && layout.isBookOpened();
	}

	public abstract void addHighLight(BookHighLight hightlight);

	public abstract void addHighLight(BookHighLight hightlight, String notes);

	public abstract void addHighLight(BookHighLight highLight, int currShowPage);

	public abstract void clearHighLights();

	public void close()
	{
	}

	public abstract boolean deleteBookMark(BookMark b);

	public abstract int getBookType();

	// 获取该书籍的所有章节
	public abstract ArrayList<ChapterItem> getChapters(boolean refresh);

	public abstract int getChapterCount();

	public int getChapterIndex()
	{
		// Falls back to chapter 0 when no layout is set.
		return layout == null ? 0 : layout.getChapIndexCur();
	}

	public abstract ArrayList<BookHighLight> getHighLights();

	public String getLastPosition()
	{
		return lastPosition;
	}

	public void setLastPosition(String position)
	{
		lastPosition = position;
	}

	public abstract ArrayList<BookMark> getBookMarks();

	public abstract ResourceProvider getDelegate();

	public abstract String setCharset(String charset);

	public abstract String getCharset();

	/**
	 * 获取书籍的当前位置
	 */
	public String getPosition()
	{
		// Returns an empty string, not null, when no layout is set.
		return layout == null ? "" : layout.getPosition();
	}

	public abstract Positon getPositionByPath(String pathName);

	public abstract int getPageIndex();

	public void setPageIndex(int pageIndex)
	{
	}

	/** 获得章节名 **/
	public String getChapterName(String position)
	{
		// Null when there is no layout.
		return layout == null ? null : layout.getChapterNameByPosition(position);
	}

	public abstract int getPageCount();

	public final int getScrollMode()
	{
		return scrollMode;
	}

	public void setCurrentOffset(int currentOffset)
	{
		this.currentOffset = currentOffset;
	}

	public void setAutoPlay(boolean _flag)
	{
		this.flagged = _flag;
	}

	public int getLayoutType()
	{
		// Without a property this returns 0, which falls through both checks in isVLayout to the
		// configured default.
		return bookProperty == null ? 0 : bookProperty.getLayoutType();
	}

	/**
	 * 是否竖排
	 */
	public boolean isVLayout()
	{
		// Layout type 2 forces true and 1 forces false. Any other value, including 0 without a
		// property, uses the reader setting, but only for book types accepted by supportsLayout.
		// Example: an Ebk2Book (type 8) with no property follows the setting, while an OpubBook
		// (type 23) returns false.
		if (getLayoutType() == 2)
		{
			return true;
		}
		if (getLayoutType() == 1)
		{
			return false;
		}
		return supportsLayout() && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
	}

	public abstract long insertBookMark(String position, int pageIndex);

	public boolean isLayoutReady()
	{
		return false;
	}

	public abstract void saveBook(float progress, float percent);

	public abstract boolean isRightToLeft();

	public abstract void saveReadPosition(Object t, float progress, float percent);

	public abstract boolean isSelectable();
	public abstract boolean isScrollable();
	public abstract boolean isFixedLayout();
	public abstract boolean isHorizontal();
	public abstract boolean isHighLightable();
	public abstract boolean isOnlineBook();
	public abstract boolean isPositionChanged();
	public abstract boolean isReflowable();

	public boolean isEpubTrial()
	{
		if (bookProperty == null)
		{
			return false;
		}
		return bookProperty.isZYEpubTrail();
	}

	public abstract boolean handleLink(String url, float progress, float percent);
	public abstract boolean handleTouch(String url, float progress, float percent);


	public boolean gotoPage(int page)
	{
		// Negative pages are rejected before reaching the layout; every other value is handed to
		// the layout, which must already be set.
		if (page < 0)
		{
			return false;
		}
		return layout.onGotoPage(page);
	}

	public boolean gotoPercent(float percent)
	{
		// Only fractions in [0, 1] are forwarded: 0.5 reaches the layout, while 1.2 or -0.1
		// returns false.
		if (percent < 0 || percent > 1)
		{
			return false;
		}
		return layout.onGotoPercent(percent);
	}

	/**
	 * Always reports true; the layout's own outcome is not checked.
	 */
	public boolean nextPage(int x, int y)
	{
		layout.onNextPage(x, y);
		return true;
	}

	public boolean prevPage(int x, int y)
	{
		layout.onPrevPage(x, y);
		return true;
	}

	public boolean hasNextChapter()
	{
		return layout.hasNextChap();
	}

	public boolean nextChapter()
	{
		layout.onNextChap();
		return true;
	}

	public boolean hasPrevChapter()
	{
		return layout.hasPrevChap();
	}

	public boolean prevChapter()
	{
		layout.onPrevChap();
		return true;
	}

	public boolean gotoPosition(String position)
	{
		// Null or empty positions return false without touching the layout.
		if (StringUtil.isEmpty(position))
		{
			return false;
		}
		return layout.onGotoPosition(position);
	}

	/**
	 * Copies every stored highlight row for this book into the layout, mapping each row's remark
	 * text to a highlight type with BookHighLight.getType. Does nothing without a layout or a
	 * cursor. A failure on any row stops the loop and prints the trace, and the finally block
	 * still closes the cursor.
	 */
	public void loadHighLights()
	{
		if (layout == null)
		{
			return;
		}
		Cursor cursor = DBAdapter.getInstance().queryHighLights(book.mID);
		if (cursor == null)
		{
			return;
		}
		try
		{
			for (; cursor.moveToNext();)
			{
				long id = cursor.getLong(cursor.getColumnIndex("id"));

				String startPos = cursor.getString(cursor.getColumnIndex("positionstart"));
				String endPos = cursor.getString(cursor.getColumnIndex("positionend"));

				String str = cursor.getString(cursor.getColumnIndex("remark"));
				int color = BookHighLight.getType(str);

				layout.addHighlightItem(id, color, startPos, endPos);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			Util.close(cursor);
		}
	}

	/**
	 * Reopens only when a layout exists and reports the book closed; with no layout it does
	 * nothing.
	 */
	public void ensureOpened()
	{
		if (layout != null)
		{
			if (!layout.isBookOpened())
			{
				openBook();
			}
		}
	}

	public boolean supportsLayout()
	{
		// Type codes 1, 2, 8, 9, 10 and 25 qualify. So Ebk2Book (8) and MobiBook (25) do, while
		// ChmBook (3) and OpubBook (23) do not.
		int type = this.getBookType();
		switch (type)
		{
			case 1:
			case 2:
			case 8:
			case 9:
			case 10:
			case 25:
				return true;
			default:
				return false;
		}
	}

	public void setLayout(LayoutCore layout)
	{
		this.layout = layout;
	}

	public void setNew(boolean isNew)
	{
		this.isNew = isNew;
	}

	public String getCachePath()
	{
		return cachePath;
	}

	public void setCachePath(String cachePath)
	{
		this.cachePath = cachePath;
	}

	/**
	 * Returns the layout's result, or -1 when opening throws anything, including when no layout
	 * has been set.
	 */
	public int openBook()
	{
		try
		{
			return layout.openBook(book.mFile, null);
		} catch (Throwable e)
		{
		}
		return -1;
	}

}
