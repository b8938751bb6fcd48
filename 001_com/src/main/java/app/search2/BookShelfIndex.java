/*
 * Keeps one shared set of local bookshelf search results, along with the routines that fill in the
 * missing pinyin data that search relies on. searchBooks queries non-hidden books through
 * DBAdapter, loads every matched row into searchResults and closes the cursor. sortByKeyword,
 * removeBook and getSearchResults then work on that list. updateBookPinyin and
 * updateShelfFolderPinyin walk book and folder rows and fill empty pinyin columns. They record
 * completion by OR-ing bits into the UPDATE_RESULT_KEY value in SPHelperTemp.
 */
package app.search2;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;

import app.book.model.SearchBookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class BookShelfIndex {
	/**
	 * 书架搜索结果类 提供方法查询书籍信息
	 */
	
	public ArrayList<SearchBookItem> searchResults;
	/**
	 * Wrapper of the last query's cursor, replaced by every search with a non-empty keyword.
	 */
	public SearchBookCursor lastSearch;

	public void search(String keyWord){
		searchBooks(keyWord);
	}
	
	/**获取单例实例
	 */
	public static BookShelfIndex getInstance() {
		// Creation happens under the class lock, so concurrent first calls share one instance.
		synchronized (BookShelfIndex.class) {
			if (instance == null) {
				instance = new BookShelfIndex();
			}
			return instance;
		}
	}

	/**搜索本地书架
	 */
	public void searchBooks(String keyWord) {
		
		//关键字最长取50个字符
		if(keyWord != null && keyWord.length() > 50){
			keyWord = keyWord.substring(0,50);
		}
		
		// The old list is emptied in place, so a caller still holding it also sees no results; an
		// empty keyword therefore leaves an empty, non-null list.
		if (searchResults != null) {
			searchResults.clear();
		}

		if (searchResults == null) {
			searchResults = new ArrayList<SearchBookItem>();
		}
		
		if (TextUtils.isEmpty(keyWord)) {
			return;
		}

		// The shelfhide test applies to every match, so books hidden from the shelf are excluded.
		String where = "shelfhide <>1  and ( " + "name like ? or " + "pinyin like  ? or " + "( ext_txt3" + " like  ?  and pinyin like ? ) )";

		// An empty or null keyword returns above with no results. The
		// fourth argument matches books whose pinyin contains the first character of the keyword.
		String[] selectionArgs = {"%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord + "%", "%" + keyWord.charAt(0) + "%",};
		// The cursor stays in the field until it is closed below.
		cursor = DBAdapter.getInstance().queryBooks(where, null, selectionArgs);
		SearchBookCursor allbooks = new SearchBookCursor(cursor);
		lastSearch = allbooks;
		final int count = allbooks.getCount();
		// All count rows are loaded, replacing the list object that was cleared above.
		searchResults = (ArrayList<SearchBookItem>) allbooks.loadBooks(count);
		
		if (cursor != null) {
			cursor.close();
		}
	}

	/**根据关键字进行排序
	 */
	public synchronized ArrayList<SearchBookItem> sortByKeyword(final String keyword) {

		// Sorts a shallow copy, leaving searchResults in query order.
		ArrayList<SearchBookItem> b = (ArrayList<SearchBookItem>) searchResults.clone();
		Collections.sort(b, new Comparator<SearchBookItem>() {

			@Override
			public int compare(SearchBookItem s, SearchBookItem t1) {

				// Worked example for keyword "li": author "Bo li" gives 3, no initials gives -1
				// and name "li..." gives 0, so the rank is 0; a book matching nowhere ranks
				// Integer.MAX_VALUE and sorts after it.
				int akeyword = s.author == null ? -1 : s.author.indexOf(keyword);
				// Initials are matched against the upper-cased keyword, while author and name
				// matches stay case-sensitive.
				int akeywordalph = s.initials == null ? -1 : s.initials.indexOf(keyword.toUpperCase());
				int akeyword1 = s.name == null ? -1 : s.name.indexOf(keyword);

				// The rank is the earliest match position across author, initials (upper-cased
				// keyword) and name. A field with no match counts only when nothing else matched,
				// and a book with no match ranks last.
				if (akeyword == -1 || (akeyword > akeywordalph && akeywordalph != -1)) {
					akeyword = akeywordalph;
				}
				if (akeyword == -1 || (akeyword > akeyword1 && akeyword1 != -1)) {
					akeyword = akeyword1;
				}

				int akeyword2 = t1.author == null ? -1 : t1.author.indexOf(keyword);
				int akeywordalph2 = t1.initials == null ? -1 : t1.initials.indexOf(keyword.toUpperCase());
				int akeyword3 = t1.name == null ? -1 : t1.name.indexOf(keyword);

				if (akeyword2 == -1 || (akeyword2 > akeywordalph2 && akeywordalph2 != -1)) {
					akeyword2 = akeywordalph2;
				}
				if (akeyword2 == -1 || (akeyword2 > akeyword3 && akeyword3 != -1)) {
					akeyword2 = akeyword3;
				}
				if (akeyword == -1) {
					akeyword = Integer.MAX_VALUE;
				}
				if (akeyword2 == -1) {
					akeyword2 = Integer.MAX_VALUE;
				}
				// Equal ranks return 0, and Collections.sort is stable, so such books keep their
				// query order.
				return akeyword < akeyword2 ? -1 : (akeyword == akeyword2 ? 0 : 1);
			}
		});

		return b;
	}

	public synchronized ArrayList<SearchBookItem> getSearchResults() {
		return searchResults;
	}

	public synchronized void removeBook(String path) {
		
		int length = searchResults == null ? 0 : searchResults.size();
		for (int i = 0; i < length; i++) {
			// Only the first book whose key equals path is removed; breaking at once also avoids
			// stepping through the shifted list.
			if (searchResults.get(i).bookKey.equals(path)) {
				searchResults.remove(i);
				break;
			}
		}
	}
	
	public synchronized SearchBookCursor getLastSearch(){
		return lastSearch;
	}

	public Cursor cursor;
	
	public static BookShelfIndex instance;

	/**清除搜索得到的结果
	 */
	public synchronized void clearSearchResults() {
		// After this, getSearchResults returns null until the next searchBooks.
		searchResults = null;
	}
	
	public synchronized void updateBookPinyin(boolean flag){
		
		String where = "shelfhide<>1";
		Cursor cursor = DBAdapter.getInstance().queryBooks(where, null, null);
		try {
			// Column indexes are looked up once, on the first row that needs them, and then
			// reused.
			if (cursor != null && cursor.getCount() > 0) {
				int indexQuanPin = -1;
				int indexBookId = -1;
				while (cursor.moveToNext()) {
					if (indexQuanPin == -1) {
						indexQuanPin = cursor.getColumnIndex("ext_txt3");
					}
					String quanpin = cursor.getString(indexQuanPin);
					if (TextUtils.isEmpty(quanpin)) {
						if (indexBookId == -1) {
							indexBookId = cursor.getColumnIndex("_id");
						}
						int bookId = cursor.getInt(indexBookId);
						// A row with an empty ext_txt3 is reloaded as a BookItem, and it is
						// updated only if its mPinYinAll is empty too.
						BookItem book = DBAdapter.getInstance().queryBook(bookId);
						if (TextUtils.isEmpty(book.mPinYinAll)) {
							DBAdapter.getInstance().updateBookQuanPin(book);
						}
					}
				}
			}
			// Only a true flag records bit 0x10; together with the bit from
			// updateShelfFolderPinyin, a stored 0 becomes 0x11. Any exception above skips this,
			// because the catch swallows it.
			if (flag) {
				int updateResult = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0);
				SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_KEY, updateResult | 0x10);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 更新书架文件夹快速搜索拼音
	 */
	public synchronized void updateShelfFolderPinyin(){
		Cursor cursor = DBAdapter.getInstance().queryAllShelfFolder();
		try {
			if (cursor != null && cursor.getCount() > 0) {
				int indexQuanPin = -1;
				int fileName = -1;
				while (cursor.moveToNext()) {
					if (indexQuanPin == -1) {
						indexQuanPin = cursor.getColumnIndex("item_ext_txt1");
					}
					String quanpin = cursor.getString(indexQuanPin);
					if (TextUtils.isEmpty(quanpin)) {
						if (fileName == -1) {
							fileName = cursor.getColumnIndex("shelfItemClass");
						}
						String fileNameStr = cursor.getString(fileName);
						// Pinyin is derived from the folder name and written back keyed by that
						// name; an empty result leaves the row to be retried on a later call.
						String pinyinAll = SearchLocalBookUtil.getPinYin(fileNameStr);
						if (!TextUtils.isEmpty(pinyinAll)) {
							DBAdapter.getInstance().updateShelfItemFolderQuanPin(fileNameStr, pinyinAll);
						}
					}
				}
			}
			
			// Bit 1 is set even when no folder needed an update, but not when anything above
			// throws.
			int updateResult = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0);
			SPHelperTemp.getInstance().setInt(BookSHUtil.UPDATE_RESULT_KEY, updateResult | 1<<0);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
