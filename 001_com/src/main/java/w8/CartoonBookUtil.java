/*
 * Gathers static helpers for comics. They parse the JSON of a comic's list file and of a chapter
 * head, keep the comic's shelf row in the database, open the reader, chapter-list, download and
 * fee screens, and queue chapter downloads. Shelf rows hold the read position as
 * "$##chapter-page##$", which setReadPosition writes and parseOpenPosition reads back. Every
 * find-or-create method looks the book up by its numeric id; when it is missing, the method
 * inserts it through insertBook, moves it to the front of the shelf order and tells CartoonHelper
 * that a row was added. Download helpers build taskers with a chapter-fee URL, hand them to
 * BraviLioManager and then start the book's queue.
 */
package w8;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cartoon.CartoonHelper;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.download.CartoonPaintTasker;
import app.cartoon.BraviLioManager;
import com.torbedor.iReader.cartoon.ui.ActivityCartoon;
import com.torbedor.iReader.cartoon.ui.ActivityCartoonChapters;
import com.torbedor.iReader.cartoon.ui.ActivityBraviLioNew;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.Consumer;

import app.util2.StringUtil;

import jd.NumberFormats;

import loader.CartoonData;
import loader.CartoonFileInfo;
import x8.CartoonHeadManager;

import pg.PageFromHelper;

import task.DownloadTaskManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 漫画阅读相关的工具方法：数据解析、书籍记录和页面跳转。
 */
public class CartoonBookUtil {

	/**
	 * Separates chapter from page inside the read position and in share picture names.
	 */
	public static final String SEPARATOR_DASH = "-";
	/**
	 * Markers around the chapter-page pair of a read position; parseOpenPosition skips the three
	 * characters of the prefix and stops at the suffix.
	 */
	public static final String OPEN_POS_PREFIX = "$##";
	public static final String OPEN_POS_SUFFIX = "##$";
	public static final String KEY_VERSION = "version";
	public static final int VALUE_ONE_ALT = 1;
	public static final int VALUE_TWO = 2;
	public static final int VALUE_ONE = 1;
	public static final int VALUE_3 = 3;
	public static final String KEY_BOOK_ID = "bookId";
	public static final String KEY_BOOK_ID_ALT ="bookID";
	public static final String KEY_BOOK_NAME = "bookName";
	public static final String KEY_DISPLAY_NAME = "displayName";
	public static final String KEY_TOTAL_CP = "totalcp";
	public static final String KEY_AUTHOR = "author";
	public static final String KEY_CS ="cs";
	public static final String KEY_ATTR = "attr";
	public static final String KEY_CHAP_ID = "chapID";
	public static final String KEY_CHAPTERS = "chapters";
	public static final String KEY_ID = "id";
	public static final String KEY_CHAPTER_NAME = "chapterName";
	public static final String KEY_READ_TYPE = "readType";
	public static final String KEY_EPUB_URL = "epubURL";
	public static final String KEY_CHAP_NAME = "chapName";
	public static final String KEY_BOOK_NAME_ALT = "bookName";
	public static final String KEY_SIZE = "size";
	public static final String KEY_SIZE_ALT = "size";
	public static final String KEY_FREE_CP = "freecp";
	public static final int VALUE_ZERO = 0;

	public static final String KEY_PAGE_LIST = "pageList";
	public static final String KEY_INDEX = "index";
	public static final String KEY_TYPE = "type";
	public static final String KEY_URL = "url";
	public static final String KEY_WIDTH = "width";
	public static final String KEY_HEIGHT = "height";
	public static final String KEY_PAGE_COUNT = "pageCount";
	
	public static final int VALUE_EIGHT = 8;
	public static final String MSG_CARTOON_ID_NULL = "cartoonId is null";
	public static final String MSG_FILE_MISSING = "File is No exsit";
	public static final String MSG_PARSE_ERROR = "File is Parser Error";
	
	
	public static final int VALUE_2000 = 2000;
	public static final int VALUE_4352 = 4352;
	/**
	 * Written to a book's mDownTotalSize by insertBook; isDownloadComplete and
	 * isDownloadCompleteFlag test for this same value.
	 */
	public static final int VALUE_4369 = 4369;
	public static final int VALUE_NEG_100009 = -100009;

	/**
	 * Decode options built once by getBitmapOptions and handed to every caller, so a change made
	 * by one caller reaches all later decodes.
	 */
	public static BitmapFactory.Options bitmapOptions;

	/**
	 * Passes no previous-page info; a null fragment makes startCartoonActivity start the reader
	 * through APP.
	 */
	public static void openCartoonFromFragment(int cartoonId, int cartoonType,
			int afterdownload, int requestCode, Fragment from,
			FromPageParam param) {
		startCartoonActivity(cartoonId, cartoonType, afterdownload,
				requestCode, null, from,param);
	}

	public static void openCartoonWithCode(int cartoonId, int cartoonType,
			int afterdownload, int requestCode) {
		openCartoonFromFragment(cartoonId, cartoonType, afterdownload,
				requestCode, null,null);
	}

	/**
	 * Request code 0 makes startCartoonActivity start the reader without waiting for a result.
	 */
	public static void openCartoon(int cartoonId, int cartoonType,
			int afterdownload) {
		openCartoonFromFragment(cartoonId, cartoonType, afterdownload, 0, null,
				null);
	}

	public static void startCartoonActivity(int cartoonId,
			int cartoonType, int afterdownload, int requestCode,
			String prePageInfo, Fragment from,FromPageParam param) {

		// A chapter below 1 is raised to 1 before the zero check, so cartoonType -3 still opens
		// chapter 1; only a zero cartoonId or afterdownload ends here with the failure toast.
		if (cartoonType < VALUE_ONE) {
			cartoonType = VALUE_ONE;
		}
		if ((cartoonId == 0) || (cartoonType == 0) || (afterdownload == 0)) {
			APP.showToast(R.string.tip_openbook_fail);
			return;
		}

		// A negative page becomes page 1; zero was already rejected above.
		if (afterdownload < VALUE_ONE) {
			afterdownload = VALUE_ONE;
		}

		Intent intent = new Intent();
		intent.setClass(APP.getAppContext(), ActivityCartoon.class);
		// The cartoon id travels as a string while chapter and page stay ints.
		intent.putExtra("cartoonId", String.valueOf(cartoonId));
		intent.putExtra("paintId", cartoonType);
		intent.putExtra("pageId", afterdownload);
		intent.putExtra("requestCode", requestCode);
		if (!TextUtils.isEmpty(prePageInfo)) {
			intent.putExtra("PrePageInfo", prePageInfo);
		}
		// If a reader is already in the task, the activities above it are closed and it receives
		// this intent, so no second reader is created.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// 添加统计
		PageFromHelper.INSTANCE.addFromPageToIntent(intent, param);

		// A given fragment starts the activity, so any result returns to it; otherwise APP starts
		// it. Request code 0 means a plain start, and any other code a start for result.
		if (from != null) {
			if (requestCode == 0) {
				from.startActivity(intent);
			} else {
				from.startActivityForResult(intent, requestCode);
			}
		} else {
			if (requestCode == 0) {
				APP.startActivity(intent);
			} else {
				APP.startActivityForResult(intent, requestCode);
			}
		}
	}

	/**
	 * Returns true and opens the book only when the engine reports the file as a comic chapter.
	 * The file moves to the chapter's own path unless a file is already there, and the reader
	 * opens at page 1 with request code 0.
	 */
	public static boolean tryOpenZyCartoon(String fileName) {
		// 如果是漫画文件
		Book_Property property = LayoutCore.getFileBookProperty(fileName);
		if (property != null && property.isZYCartoon()) {

			// 重命名文件
			String bookId = String.valueOf(property.getBookId());
			String paintId = String.valueOf(property.getCartoonPaintId());
			String filePath = PATH.getPaintPath(bookId, paintId);
			if (!FILE.isExist(filePath)) {
				FILE.rename(fileName, filePath);
			}
			CartoonBookUtil.openCartoonWithCode(property.getBookId(),
					property.getCartoonPaintId(), 1, 0);
			return true;
		}

		return false;

	}

	/**
	 * Reads a chapter head. Returns null for empty input, and also when a key read with get is
	 * missing or of the wrong type, because the JSONException is only logged.
	 */
	public static CartoonPaintHead parseHeader(String jsonData) {

		if (StringUtil.isEmpty(jsonData)) {
			return null;
		}

		CartoonPaintHead result = null;
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(jsonData);
			CartoonPaintHead header = new CartoonPaintHead();
			header.mBookId = jsonObj.getString(KEY_BOOK_ID_ALT);
			header.mBookName = jsonObj.getString(KEY_BOOK_NAME_ALT);
			header.mChapID = jsonObj.getInt(KEY_CHAP_ID);
			header.mChapName = jsonObj.getString(KEY_CHAP_NAME);
			// epubURL and readType are optional and fall back to empty text and 0.
			header.mEpubURL = jsonObj.optString(KEY_EPUB_URL);
			header.mReadType = jsonObj.optInt(KEY_READ_TYPE);
			JSONArray pageListJA = jsonObj.getJSONArray(KEY_PAGE_LIST);
			// With an empty page list the header is still returned, with whatever mPages
			// CartoonPaintHead starts with.
			if ((pageListJA != null) && (pageListJA.length() > 0)) {
				// page info
				List<CartoonPaintHead.Page> page = new ArrayList<CartoonPaintHead.Page>();

				int pageCount = pageListJA.length();
				// Count of pages emitted so far. Pages are renumbered 1, 2, 3... in output order,
				// while pageRank keeps the index from the JSON.
				int pageIndex = 0;
				for (int i = 0; i < pageCount; i++) {
					// json parser
					CartoonPaintHead.Page pageInfo = new CartoonPaintHead.Page(header);
					JSONObject pageJSO = pageListJA.getJSONObject(i);
					pageInfo.index = pageJSO.getInt(KEY_INDEX);
					pageInfo.name = pageJSO.getString(KEY_TYPE);
					pageInfo.path = pageJSO.getString(KEY_URL);
					pageInfo.pageWidth = pageJSO.getInt(KEY_WIDTH);
					// The JSON height goes into pageSize and size into pageHeight. pageFlags
					// starts equal to pageSize, and the split below works on pageSize.
					pageInfo.pageSize = pageJSO.getInt(KEY_HEIGHT);
					pageInfo.pageHeight = pageJSO.optInt(KEY_SIZE);
					pageInfo.owner = header;
					pageInfo.pageRank = pageInfo.index;
					pageInfo.pageStatus = 0;
					pageInfo.pageFlags = pageInfo.pageSize;
					// One heavy page switches the whole header to line reading.
					if (pageInfo.isHeavy()) {
						header.changeReaderTypeToLine();
					}
					// 大图按每段1000拆分成多页
					if (pageInfo.isHeavy()) {
						// A heavy page is replaced by slices of 1000. With pageSize 2500 and three
						// pages already emitted, two full slices get index 4 and 5, pageStatus 0
						// and 1000 and pageFlags 1000 and 2000. A remainder slice then gets index
						// 6, pageStatus 2000 and pageFlags 2500, and pageIndex ends at 6. Each
						// slice keeps the source path, width and pageRank, so it points at the
						// same picture.
						int remainder = pageInfo.pageSize % 1000;
						int patch = pageInfo.pageSize / 1000;
						for (int j = 0; j < patch; j++) {
							CartoonPaintHead.Page info = new CartoonPaintHead.Page(header);
							info.name = pageInfo.name;
							info.pageWidth = pageInfo.pageWidth;
							info.path = pageInfo.path;
							info.pageRank = pageInfo.index;
							info.pageSize = 1000;
							info.index = pageIndex + j + 1;
							info.pageStatus = j * 1000;
							info.pageFlags = info.pageStatus
									+ 1000;
							info.pageHeight = pageInfo.pageHeight;
							info.owner = header;
							page.add(info);
						}

						// An exact multiple such as 2000 yields only full slices and no remainder
						// slice.
						if (remainder != 0) {
							CartoonPaintHead.Page info = new CartoonPaintHead.Page(header);
							info.name = pageInfo.name;
							info.pageWidth = pageInfo.pageWidth;
							info.path = pageInfo.path;
							info.pageRank = pageInfo.index;
							info.index = pageIndex + patch + 1;
							info.pageSize = remainder;
							info.pageStatus = patch * 1000;
							info.pageFlags = info.pageStatus + remainder;
							info.pageHeight = pageInfo.pageHeight;
							info.owner = header;

							page.add(info);

							pageIndex++;
						}
						pageIndex += patch;

					} else {
						// Ordinary pages are kept as they are and only renumbered.
						pageIndex++;
						pageInfo.index = pageIndex;
						page.add(pageInfo);
					}
				}

				// Set Pages
				if (page.size() > 0) {
					header.mPages = page;
				}
			}
			result = header;
		} catch (JSONException e) {
			LOG.E("CartoonLoader", "parseHeader()---json parse exception");
		}

		return result;
	}

	/**
	 * filePath holds the JSON text of a list file, since readBookPageCount passes in the file's
	 * contents. Throws JSONException when attr or any key read with get is missing.
	 */
	public static CartoonBookDetail parseBookInfo(String filePath)
			throws JSONException {
		// attr
		JSONObject jsonData = new JSONObject(filePath);
		JSONObject attr = jsonData.getJSONObject(KEY_ATTR);
		JSONArray freecps = jsonData.optJSONArray(KEY_FREE_CP);

		String localPath = attr.getString(KEY_BOOK_ID);
		String bookAttr = attr.getString(KEY_BOOK_NAME);
		String cartoonUrl = attr.optString(KEY_DISPLAY_NAME);
		int totalcp = attr.getInt(KEY_TOTAL_CP);
		String author = attr.getString(KEY_AUTHOR);
		String cs = attr.getString(KEY_CS);
		int version = attr.getInt(KEY_VERSION);
		CartoonBookDetail btdi = new CartoonBookDetail();
		btdi.status = version;
		btdi.url = localPath;
		btdi.bookId = author;
		btdi.localPath = bookAttr;
		btdi.extraInfo = cartoonUrl;
		btdi.priority = totalcp;
		btdi.title = cs;

		// free chapters
		int _size = 0;
		int max = 0;
		// A missing freecp array counts as no free chapters.
		if (null == freecps) {
			_size = 0;
		} else {
			_size = freecps.length();
		}
		List<Integer> freeChaps = new ArrayList<Integer>(_size);
		int b = 0;
		for (b = 0; b < _size; b++) {
			int chapId = freecps.getInt(b);
			if (max < chapId) {
				max = chapId;
			}
			freeChaps.add(chapId);
		}
		// chapterCount is one past the highest free chapter id, not the number of chapters: free
		// ids [1, 2, 5] give 6, and no free ids give 1.
		btdi.chapterCount = max + 1;

		JSONArray chapters = jsonData.optJSONArray(KEY_CHAPTERS);
		int _count = 0;
		if (chapters == null) {
			_count = 0;
		} else {
			_count = chapters.length();
		}

		for (b = 0; b < _count; b++) {
			JSONObject chapterEntity = chapters.getJSONObject(b);
			int id = chapterEntity.getInt(KEY_ID);
			String name = chapterEntity.getString(KEY_CHAPTER_NAME);
			int chapterSize = chapterEntity.optInt(KEY_SIZE);
			ChapterInfo chapter = new ChapterInfo(localPath, id,
					name, chapterSize);
			// A chapter is free when its id appears in freecp; each ChapterInfo carries the book
			// id read from attr.
			chapter.isFree = freeChaps.contains(id);
			btdi.addItem(chapter);
		}

		return btdi;
	}

	/**
	 * Returns 1 when the head file is missing, empty or unreadable, or when its JSON fails to
	 * parse; otherwise the parsed detail's item count.
	 */
	public static int readBookPageCount(String bookId) {
		String filePath = PATH.getHeadPath(bookId);
		// now read page count
		try {
			String data = readFileText(filePath);
			if (TextUtils.isEmpty(data)) {
				return 1;
			}
			CartoonBookDetail btdi = parseBookInfo(data);
			return btdi.getItemCount();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Returns an empty string, not an exception, for a missing file; otherwise the whole file
	 * decoded as UTF-8, read in 4096-byte chunks. Read errors surface as IOException after both
	 * streams are closed.
	 */
	public static String readFileText(String filePath) throws IOException {
		BufferedInputStream in = null;
		ByteArrayOutputStream out = null;

		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return "";
			}

			out = new ByteArrayOutputStream();
			in = new BufferedInputStream(new FileInputStream(file));
			byte[] temp = new byte[4096];
			int nResponse = 0;
			while ((nResponse = in.read(temp, 0, temp.length)) > 0) {
				out.write(temp, 0, nResponse);
			}
			byte[] datas = out.toByteArray();
			return new String(datas, "UTF-8");
		} finally {
			// Both streams are still null here when the file was missing.
			FILE.close(in);
			FILE.close(out);
		}
	}

	/**
	 * Returns {chapter, page}: "$##38780-1##$..." gives {38780, 1}. A failure keeps the default 1
	 * for every part not yet parsed: "$##5##$" gives {5, 1}, and null or text without markers
	 * gives {1, 1}.
	 */
	public static int[] parseOpenPosition(String openPosition) {
		int[] positions = { 1, 1 };
		try {
			String positionStr = openPosition.substring(openPosition.indexOf(OPEN_POS_PREFIX) + 3, openPosition.indexOf(OPEN_POS_SUFFIX));
			String[] split = positionStr.split(SEPARATOR_DASH);
			positions[0] = Integer.parseInt(split[0]);
			positions[1] = Integer.parseInt(split[1]);

		} catch (Exception e) {
			Log.i("Book_Cartoon", "convertOpenPosition(): convert error");
		}

		return positions;
	}

	public static boolean isSpecialType(int bookType) {
		return 2 == bookType;
	}

	public static boolean isCartoonCategory(int type) {
		return 11 == type
				|| type == 9;
	}
	/**
	 * Finds the shelf row by numeric book id, or creates it with the given name and read position.
	 * An existing row only gets its name replaced and is saved again, which also resets its read
	 * time. A non-numeric bookId throws NumberFormatException.
	 */
	public static BookItem findOrCreateNamedBook(String bookId, int paintId,
			int pageId, String name) {
		BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
		if (book == null) {
			String folder = PATH.getPaintPath(bookId, String.valueOf(paintId));
			book = new BookItem(folder);
			book.mBookID = Integer.parseInt(bookId);
			book.mReadTime = System.currentTimeMillis();
			book.mLastUpdateDate = System.currentTimeMillis();
			CartoonBookUtil.setReadPosition(book, paintId, pageId);
			book.mName = name;

			// The new row id is stored on the item before the item is moved to the front of the
			// shelf order.
			book.mID = CartoonBookUtil.insertBookItem(book);
			DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
			// Tells callers that this call added a new shelf row.
			CartoonHelper.setAddedNewBook(true);
		} else {
			CartoonHelper.setAddedNewBook(false);
			book.mName = name;
			saveBook(book);
		}
		return book;
	}

	/**
	 * Same create path as findOrCreateNamedBook, but without a name, and an existing row is
	 * returned untouched.
	 */
	public static BookItem createCartoonBook(String bookId, int paintId,
			int cartoonPageId) {
		BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
		if (book == null) {
			String folder = PATH.getPaintPath(bookId, String.valueOf(paintId));
			book = new BookItem(folder);
			book.mBookID = Integer.parseInt(bookId);
			book.mReadTime = System.currentTimeMillis();
			book.mLastUpdateDate = System.currentTimeMillis();
			CartoonBookUtil.setReadPosition(book, paintId, cartoonPageId);
			book.mID = CartoonBookUtil.insertBookItem(book);
			DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
			CartoonHelper.setAddedNewBook(true);

			String cover = URL.appendURLParam("https://api.books.example/store/book/cover_pic?book_id=" + bookId);
			// The cover is requested only on the main thread and only when no cover file exists at
			// the chapter folder's cover path; off the main thread no cover is fetched here.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				String coverPath = PATH.getCoverPath(PATH.getPaintPath(bookId,
						String.valueOf(paintId)));
				if (!FILE.isExist(coverPath)) {
					VolleyLoader.getInstance().get(cover, coverPath, null);
				}
			}
		} else {
			CartoonHelper.setAddedNewBook(false);
		}
		return book;
	}
	/**
	 * Creates the row as not opened, so insertBook also queues feature task 27.
	 */
	public static BookItem findOrCreateBook(String bookId, int paintId,
			int pageId, String name, String author) {
		return findOrCreateBookWithFlag(bookId, paintId, pageId, name, author,
				false);
	}

	public static BookItem findOrCreateBookWithFlag(String bookId,
			int paintId, int pageId, String name, String author,
			boolean opened) {
		return findOrCreateBookFull(bookId, paintId, pageId, name, author,
				opened, 0);
	}

	/**
	 * An existing row is returned unchanged; a new one gets name, author, source and read position
	 * before it is inserted.
	 */
	public static BookItem findOrCreateBookFull(String bookId, int paintId,
			int pageId, String name, String author, boolean opened,
			int bookFrom) {
		BookItem book = DBAdapter.getInstance().queryBookID(Integer.parseInt(bookId));
		if (book == null) {
			String folder = PATH.getPaintPath(bookId, String.valueOf(paintId));
			book = new BookItem(folder);
			book.mBookID = Integer.parseInt(bookId);
			book.mReadTime = System.currentTimeMillis();
			book.mLastUpdateDate = System.currentTimeMillis();
			book.mName = name;
			book.mAuthor = author;
			book.mBookFromType = bookFrom;
			CartoonBookUtil.setReadPosition(book, paintId, pageId);

			book.mID = CartoonBookUtil.insertBook(book, opened);
			DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
			CartoonHelper.setAddedNewBook(true);
		} else {
			CartoonHelper.setAddedNewBook(false);
		}
		return book;
	}

	/**
	 * Returns -1 for a null book, otherwise the id from DBAdapter.insertBook. Each book inserted
	 * here gets VALUE_4369 in mDownTotalSize, so isDownloadComplete is true for it, and type 5.
	 * Feature task 27 is queued only when the book was not opened.
	 */
	public static long insertBook(BookItem book, boolean opened) {
		if (book == null) {
			return -1;
		}
		book.mDownTotalSize = CartoonBookUtil.VALUE_4369;
		book.mType = 5;
		if (!opened) {
			TaskMgr.getInstance().addFeatureTask(27);
		}
		return DBAdapter.getInstance().insertBook(book);
	}

	public static long insertBookItem(BookItem book) {
		return insertBook(book, false);
	}

	/**
	 * An empty id gives null; a non-numeric id throws NumberFormatException.
	 */
	public static BookItem queryBookById(String bookId) {
		if (TextUtils.isEmpty(bookId)) {
			return null;
		}
		BookItem bookItem = DBAdapter.getInstance().queryBookID(
				Integer.parseInt(bookId));
		return bookItem;
	}

	public static void openReFee(String url) {
		Intent intent = new Intent();
		intent.setClass(APP.getAppContext(), ActivityReFee.class);
		intent.putExtra("isFromReadPage", true);
		intent.putExtra("url", url);
		APP.startActivity(intent);
	}

	public static void openDownload(String bookId, String totalcp,
			int specifiedChapterId) {
		openDownloadNew(bookId, totalcp, specifiedChapterId, false);
	}

	/**
	 * totalcp is sent as the "url" extra and the chapter id as "toType"; the slide transition is
	 * applied only when a current activity exists.
	 */
	public static void openDownloadNew(String bookId, String totalcp,
			int specifiedChapterId, boolean isTipAdd) {
		Intent intent = new Intent(APP.getAppContext(),
				ActivityBraviLioNew.class);
		intent.putExtra("bookId", bookId);
		intent.putExtra("url", totalcp);
		intent.putExtra("toType", specifiedChapterId);
		intent.putExtra("isTipAdd", isTipAdd);
		APP.startActivity(intent);

		// 添加打开更多页面的左右切换动画
		if (APP.getCurrActivity() != null) {
			Util.overridePendingTransition(APP.getCurrActivity(),
					R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	public static void openChapters(String bookId, int readingChapterId,
			String name) {
		Intent intent = new Intent(APP.getAppContext(),
				ActivityCartoonChapters.class);
		intent.putExtra("cartoonId", bookId);
		intent.putExtra("bookName", name);
		intent.putExtra("readingChapterId", readingChapterId);
		APP.startActivity(intent);
	}

	public static void openCartoonData(CartoonData data) {
		if (null == data || null == data.head) {
			APP.showToast(R.string.tip_openbook_fail);
			return;
		}
		// head.mBookId is parsed as the cartoon id, and a non-numeric value throws
		// NumberFormatException. The book then opens at page 1 with request code 0.
		int author = Integer.parseInt(data.head.mBookId);
		int page = 1;
		int size = 0;
		CartoonBookUtil.openCartoonWithCode(author, data.head.mChapID, page, size);
	}
	/**
	 * The consumer casts the object it is given to String and opens it through CartoonHeadManager;
	 * param is handed to showProgressDialog together with the consumer.
	 */
	public static void openByHead(String param) {
		APP.showProgressDialog(APP.getString(R.string.opening_tip), new Consumer() {
			@Override
			public void accept(Object data) {
				String param = (String) data;
				CartoonHeadManager.getInstance().open(param);
			}
		}, param);
	}
	/**
	 * Null counts as not complete; otherwise only the VALUE_4369 marker set by insertBook counts
	 * as complete.
	 */
	public static boolean isDownloadComplete(BookItem book) {
		if (book == null) {
			return false;
		}
		return book.mDownTotalSize == VALUE_4369 ? true : false;
	}
	public static boolean isDownloadCompleteFlag(long value) {
		return value == VALUE_4369 ;
	}

	/**
	 * Same pattern as openByHead, but the string goes to DownloadTaskManager.start.
	 */
	public static void openDownloadTask(String param) {
		APP.showProgressDialog(APP.getString(R.string.opening_tip), new Consumer() {
			@Override
			public void accept(Object data) {
				String param = (String) data;
				DownloadTaskManager.getInstance().start(param);
			}
		}, param);
	}
	/**
	 * Divides by 1024 twice to get megabytes and shows two decimals, so 1572864 bytes gives 1.50
	 * MB. Above 1024 MB it switches to gigabytes: 2147483648 bytes gives 2.00 GB, while exactly
	 * 1024 MB stays 1024.00 MB.
	 */
	public static String formatSize(long size) {
		String format = "00";
		final float units = 1024.0f;
		float mb = size / units / units;
		DecimalFormat df = NumberFormats.forPattern("0." + format);
		if (mb > 1024) {
			float gb = mb / units;
			return df.format(gb) + "GB";

		} else {
			return df.format(mb) + "MB";
		}

	}
	/**
	 * Null, or an index at Integer.MIN_VALUE or Integer.MAX_VALUE, counts as invalid.
	 */
	public static boolean isInvalidIndex(CartoonPaintHead.Page chapter) {
		return null == chapter || chapter.index == Integer.MIN_VALUE || chapter.index == Integer.MAX_VALUE;
	}

	public static void openCartoonNoop(int cartoonId, int cartoonType,
			int afterdownload, int requestCode, Fragment from) {
	}

	public static void renameAndUpdate(String oldFile, String bookId, int paintId,
			int cartoonPageId) {
		// Does nothing when the book is already on the shelf. Otherwise it moves oldFile to the
		// chapter's path unless it is already there, then creates the row, which may fetch its
		// cover.
		if (queryBookById(bookId) != null) {
			return;
		}

		String name = PATH.getPaintPath(bookId, String.valueOf(paintId));
		if (!name.equals(oldFile)) {
			FILE.rename(oldFile, name);
		}

		createCartoonBook(bookId, paintId, cartoonPageId);
	}

	/** The chapter list of a comic as its list file holds it (the form CartoonPaintListThread.toJson writes). */
	public static ParserPaints parsePaints(String json) throws JSONException {
		// Empty input gives null. A missing attr, bookId, or chapter id or chapterName throws
		// JSONException, while the other attr values default to 0 or empty.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		JSONObject root = new JSONObject(json);
		JSONObject attr = root.getJSONObject(KEY_ATTR);
		ParserPaints paints = new ParserPaints();
		paints.mCartoonId = attr.getString(KEY_BOOK_ID);
		paints.mCartoonTotalPaint = attr.optInt(KEY_TOTAL_CP);
		paints.mCartoonAuthor = attr.optString(KEY_AUTHOR);
		paints.mCartoonStatus = attr.optString(KEY_CS);
		paints.mVersion = attr.optInt(KEY_VERSION);
		paints.mCartoonName = attr.optString(KEY_BOOK_NAME);
		paints.timeStamp = attr.optLong("timestamp");
		JSONArray free = root.optJSONArray(KEY_FREE_CP);
		List<Integer> freeIds = new ArrayList<Integer>();
		// Free ids are collected first so that each chapter's isFree can be set as it is read;
		// every paint also gets the comic name.
		for (int i = 0; free != null && i < free.length(); i++) {
			freeIds.add(free.getInt(i));
		}
		JSONArray chapters = root.optJSONArray(KEY_CHAPTERS);
		for (int i = 0; chapters != null && i < chapters.length(); i++) {
			JSONObject chapter = chapters.getJSONObject(i);
			int id = chapter.getInt(KEY_ID);
			CartoonPaint paint = new CartoonPaint(paints.mCartoonId, id,
					chapter.getString(KEY_CHAPTER_NAME), chapter.optInt(KEY_SIZE));
			paint.mCartoonName = paints.mCartoonName;
			paint.isFree = freeIds.contains(id);
			paints.add(paint);
		}
		return paints;
	}

	/** Orders download tasks by chapter. */
	public static void sortTasks(List<CartoonPaintTasker> tasks) {
		// Fewer than two tasks need no sort; otherwise tasks are sorted by ascending paintId.
		if (tasks == null || tasks.size() < 2) {
			return;
		}
		Collections.sort(tasks, (CartoonPaintTasker lhs, CartoonPaintTasker rhs) -> Integer.compare(lhs.paintId, rhs.paintId));
	}

	/** Drops the parsed head kept for a chapter, so the copy about to be downloaded is read afresh. */
	public static void clearPaintCache(String headPath) {
		CartoonHeadManager.getInstance().cachedHeads.remove(headPath);
	}

	/** A shelf row for a comic (created when missing); bookFrom is where the book came from. */
	public static BookItem addToBookshelf(String bookId, int paintId, int pageId, String name,
			int bookFrom, boolean opened, String author) {
		return findOrCreateBookFull(bookId, paintId, pageId, name, author, opened, bookFrom);
	}

	/** Puts a comic file found on the device on the shelf, moving it to where its chapter belongs. */
	public static void addLocalCartoon(String path, String bookId, int paintId, int pageId, int bookFrom) {
		// Returns early, leaving the file in place, when the book already has a shelf row. The
		// shelf name is the file name without its extension, and no author is stored.
		if (queryBookById(bookId) != null) {
			return;
		}
		String name = PATH.getPaintPath(bookId, String.valueOf(paintId));
		if (!name.equals(path)) {
			FILE.rename(path, name);
		}
		findOrCreateBookFull(bookId, paintId, pageId, FILE.getNameNoPostfix(path), null, false, bookFrom);
	}

	public static void downloadCartoon(String bookId, int paintId, int pageId) {
		// Uses no name, source 0, not opened and no author.
		downloadCartoon(bookId, paintId, pageId, null, 0, false, null);
	}

	/** Puts the comic on the shelf and downloads its chapter paintId. */
	public static void downloadCartoon(String bookId, int paintId, int pageId, String name, int bookFrom,
			boolean opened, String author) {
		// The shelf row is made before the chapter is queued at priority 3.
		addToBookshelf(bookId, paintId, pageId, name, bookFrom, opened, author);
		downloadChapter(bookId, paintId, 3);
	}

	/** Starts the comic's queued downloads again, or its chapter chapterId when none are queued. */
	public static void resumeDownload(String bookId, int chapterId, String name) {
		ArrayList<CartoonPaintTasker> tasks = BraviLioManager.getInstance().getTasks(bookId);
		// With nothing queued for the book, a fresh download starts at chapterId, raised to 1 when
		// lower, and page 1.
		if (tasks == null || tasks.isEmpty()) {
			downloadCartoon(bookId, Math.max(chapterId, 1), 1, name, 0, false, null);
		} else {
			BraviLioManager.getInstance().startTask(bookId);
		}
	}

	/** A file that the engine reads as a comic chapter. */
	public static boolean isCartoonFile(String path) {
		Book_Property property = LayoutCore.getFileBookProperty(path);
		return property != null && property.isZYCartoon();
	}

	/** A shelf book's cartoon info: its read position, "$##chapter-page##$...". */
	public static boolean isCartoon(String cartoonInfo) {
		// Both markers must be present; their order is not checked.
		return !TextUtils.isEmpty(cartoonInfo) && cartoonInfo.contains(OPEN_POS_PREFIX)
				&& cartoonInfo.contains(OPEN_POS_SUFFIX);
	}

	/** Queues the chapters of a comic, ids given as "3,5,8", and starts downloading them. */
	public static void downloadChapters(String bookId, String chapterIds) {
		// An empty book id or id list does nothing.
		if (TextUtils.isEmpty(bookId) || TextUtils.isEmpty(chapterIds)) {
			return;
		}
		ArrayList<CartoonPaintTasker> tasks = new ArrayList<>();
		// Ids are split on commas and trimmed, so "3, 5,8" gives three tasks. A non-numeric id
		// throws NumberFormatException before anything is queued.
		for (String id : chapterIds.split(",")) {
			tasks.add(newChapterTasker(bookId, Integer.parseInt(id.trim())));
		}
		BraviLioManager.getInstance().addTasks(bookId, tasks, 3);
		BraviLioManager.getInstance().startTask(bookId);
	}

	public static void downloadChapter(String bookId, int chapterId, int priority) {
		ArrayList<CartoonPaintTasker> tasks = new ArrayList<>();
		tasks.add(newChapterTasker(bookId, chapterId));
		// Queues one chapter at the caller's priority and starts the book's queue.
		BraviLioManager.getInstance().addTasks(bookId, tasks, priority);
		BraviLioManager.getInstance().startTask(bookId);
	}

	/** A chapter download that first asks the fee service for the chapter's head. */
	private static CartoonPaintTasker newChapterTasker(String bookId, int chapterId) {
		String feeUrl = URL.appendURLParam(URL.URL_CHAP_FEE + bookId + "&cp=" + chapterId + "&rt=3");
		return BraviLioManager.getInstance().newTaskerWithPath(bookId, chapterId, feeUrl, null);
	}

	/** Saves the book when its auto-order flag differs from wasOn, the flag it had before. */
	public static void updateAutoOrder(BookItem book, boolean wasOn) {
		// Example: wasOn true with mAutoOrder now 0 saves the book; a null book or an unchanged
		// flag does nothing.
		if (book != null && (book.mAutoOrder == 1) != wasOn) {
			saveBook(book);
		}
	}

	/** Where the shared picture of the page at a read position is kept. */
	public static String getSharePath(String readPosition) {
		// Falls back to chapter 1, page 1 when the position cannot be parsed; "$##12-4##$" gives a
		// path ending in Share_Cartoon_Pic12-4.
		int[] position = parseOpenPosition(readPosition);
		return PATH.getCacheDir() + "Share_Cartoon_Pic" + position[0] + SEPARATOR_DASH + position[1];
	}

	public static String getCartoonPicPath(String bookId) {
		// Same cache prefix as getSharePath, but keyed by the book id alone.
		return PATH.getCacheDir() + "Share_Cartoon_Pic" + bookId;
	}

	public static void setReadPosition(BookItem book, int mPaintId,
			int mReadPageId) {
		// $##38780-1##${"modelIndexSupport":0}
		book.mReadPosition = OPEN_POS_PREFIX + mPaintId + SEPARATOR_DASH + mReadPageId + OPEN_POS_SUFFIX + "{\"modelIndexSupport\":0}";
	}
	public static void saveBook(BookItem book) {
		// Passes flag false to DBAdapter.updateBook.
		updateBookInfo(book, false);
	}

	public static void updateBookInfo(BookItem book, boolean flag) {
		if (book == null) {
			return;
		}
		String name = book.mName;
		// A missing name is treated as empty for both pinyin forms.
		if (TextUtils.isEmpty(book.mName)) {
			name = "";
		}
		book.mPinYin = core.getPinYinStr(name);
		String pinyinAll = SearchLocalBookUtil.getPinYin(name);
		book.mPinYinAll = pinyinAll;
		// Read and update times are reset to now before the row and its shelf progress are
		// written; the book moves to the front only when the shelf sorts by time.
		book.mReadTime = System.currentTimeMillis();
		book.mLastUpdateDate = System.currentTimeMillis();
		DBAdapter.getInstance().updateBook(book, flag);
		DBAdapter.getInstance().updateShelfReadProgress(book.mID, book.mReadFullProgress);
		if (BookSHUtil.isTimeSort()) {
			DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
		}
	}

	/**
	 * 按fileIndex进行排序
	 * @param allFiles
	 */
	public static void sortByFileIndex(ArrayList<CartoonFileInfo> allFiles) {
		// Lists with fewer than two entries are left as they are; otherwise entries are sorted by
		// ascending fileIndex.
		if (null == allFiles || allFiles.size() < 2) {
			return;
		}
		Collections.sort(allFiles, (CartoonFileInfo lhs, CartoonFileInfo rhs) -> {
			return lhs.fileIndex < rhs.fileIndex ? -1 : (lhs.fileIndex == rhs.fileIndex ? 0 : 1);
		});
	}

	public static boolean isCartoonEntity(BookEntity entity) {
		// Tests the ext's book type for 2, the value isSpecialType also checks.
		return entity != null && entity.getExt() != null && entity.getExt().getBookType() == 2;
	}

	/**
	 * 获取漫画缓存的key.
	 * 
	 * @param bookId
	 * @param chapterId
	 * @return
	 */

	public static String buildKey(String bookId, int chapterId) {
		// Example: book "100" and chapter 3 give "100_3".
		return bookId + '_' + chapterId;
	}

	public static String buildCoreKey(String bookId, int chapterId, boolean is2Port) {
		// Example: "Core_100_3_true"; true and false for is2Port give separate keys.
		return "Core_" + bookId + '_' + chapterId + '_' + is2Port;
	}

	public static String buildPageCacheKey(String vbookId, int chapterId, int pageIndex) {
		String bookId = vbookId;
		// Example: book "100", chapter 3, page 7 give "PageCache_100_3_7".
		return "PageCache_" + bookId + '_' + chapterId + '_' + pageIndex;
	}

	public static BitmapFactory.Options getBitmapOptions() {
		// Created on first use with RGB_565 and kept in the static field for all later calls.
		if (bitmapOptions == null) {
			bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		}
		return bitmapOptions;
	}

	public static byte[] getPixelBytes(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Four bytes per pixel in row order: pixel x=2, y=1 of a 10-wide bitmap starts at
		// (1*10+2)*4 = 48.
		byte[] bytes = new byte[width * height * 4];
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				int pixel = bitmap.getPixel(x, y);
				// 每个像素按 B、G、R、A 的顺序写入
				int offset = (y * width + x) * 4;
				bytes[offset] = (byte) (pixel & 0xff);
				bytes[offset + 1] = (byte) (pixel >> 8 & 0xff);
				bytes[offset + 2] = (byte) (pixel >> 16 & 0xff);
				bytes[offset + 3] = (byte) (pixel >> 24 & 0xff);
			}
		}
		return bytes;
	}

	public static int getColumnCount(Context context) {
		int screenWidth = DeviceInfor.DisplayWidth();
		int left = Util.dipToPixel2(context, 15);
		int width = Util.dipToPixel2(context, 115);
		// With a 1080-pixel display, a 45-pixel margin and 345-pixel columns, (1080-45)/345 gives
		// 3; any result below 3 is raised to 3.
		int columnCount = (screenWidth - left) / width;
		int minColumnCount = 3;
		return columnCount < minColumnCount ? 3 : columnCount;
	}

	public static String getNetworkTypeName() {
		String type = "2G";
		// Levels not listed keep the default "2G"; -1 uses the invalid-network string resource.
		switch (DeviceInfor.getDeviceLevel()) {
		case 1:
			type = "WIFI";
			break;
		case 2:
			type = "2G";
			break;
		case 3:
			type = "3G";
			break;
		case 4:
			type = "4G";
			break;
		case -1:
			type = APP.getString(R.string.cartoon_net_invalid);
			break;
		}
		return type;
	}


}
