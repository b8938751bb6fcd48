/*
 * Adds PDF files to the bookshelf through the DBAdapter singleton, keyed by file path.
 * addBookToLocalBookStore fills a Book_PDF from the path and passes it to insertOrUpdateRecord,
 * which looks the path up with queryBook and either updates the stored row or inserts a new one.
 * New rows take the current bookshelf class from the general config, unless a local import sits in
 * a folder other than the app storage folder.
 */
package com.torbedor.iReader.DB;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.Book_PDF;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.io.File;
import java.util.Calendar;

import app.util5.StorageUtils;

public class PDFBooksAdapter {

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile PDFBooksAdapter instance;

	public static PDFBooksAdapter getInstance() {
		if (instance == null) {
			synchronized (PDFBooksAdapter.class) {
				if (instance == null) {
					instance = new PDFBooksAdapter();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加记录
	 * 
	 * @param fromLocal
	 *            看在来自本地导入还是扫描本地文件
	 * @param item
	 */
	private void insertRecord(Book_PDF item, boolean fromLocal) {
		BookItem bi = item.toBookItem();
		bi.mClass = ConfigMgr.getInstance().getGeneralConfig().mBookShlefCurrClass;
		if (fromLocal) {
			String[] pathName = bi.mFile.split("/");
			String[] storageName = StorageUtils.getAppStorageDir().split("/");

			String name = "0";
			int len = storageName.length;
			if (len > 0) {
				name = storageName[storageName.length - 1];
			}
			// Compares the file's parent folder with the last segment of the app storage dir.
			// Example: /sdcard/Novels/a.pdf splits to ["", sdcard, Novels, a.pdf]; if the storage
			// dir ends in another name, the book is filed under class Novels through
			// localInsertBook.
			if (pathName.length >= 2 && !name.equals(pathName[pathName.length - 2])) {
				bi.mClass = pathName[pathName.length - 2];
				DBAdapter.getInstance().localInsertBook(bi, 3);
			} else
				DBAdapter.getInstance().insertBook(bi);
		} else {
			DBAdapter.getInstance().insertBook(bi);
		}
	}

	/**
	 * 更新记录
	 * 
	 * @param item
	 */
	private void updateRecord(Book_PDF item) {
		DBAdapter.getInstance().updateBook(item.toBookItem());

		// Under time sort, an updated book is moved to the front of the shelf order.
		if (BookSHUtil.isTimeSort()) {
			DBAdapter.getInstance().pushBookToFirstOrder(item.toBookItem().mID);
		}

	}

	/**
	 * 将本地导入的书籍添加到书架文件
	 * 
	 * @param file
	 * @param fromLocal
	 *            看是本地导入来的还是主动扫描来的,false代是主动扫描
	 * @return
	 */
	public Book_PDF addBookToLocalBookStore(String file, boolean fromLocal) {
		Book_PDF item = Book_PDF.convertFrom(file, new BookItem(file));

		File f = new File(file);

		// Added time and last-read time both become the current time in milliseconds.
		item.setAddedTime(Calendar.getInstance().getTime().getTime());
		item.setBookName(item.getBookName());
		item.setBookPath(file);
		String bookPath = file;
		// The identity is the path itself, the same key that isFileIdentityExist looks up.
		item.setFileIdentity(bookPath);
		item.setLastReadedTime(System.currentTimeMillis());
		// The pinyin code is built from the file name, extension included.
		item.setPinyinCode(core.getPinYinStr(f.getName()));

		insertOrUpdateRecord(item, fromLocal);
		return item;
	}

	/**
	 * 如果不存在就插入新纪录，存在就更新
	 * 
	 * @param fromLocal
	 *            看在来自本地导入还是扫描本地文件
	 * @param item
	 */
	public void insertOrUpdateRecord(Book_PDF item, boolean fromLocal) {
		if (isFileIdentityExist(item.getBookPath())) {
			updateRecord(item);
		} else {
			insertRecord(item, fromLocal);
		}
	}

	/**
	 * 按文件路径查询书籍
	 * 
	 * @param filePath
	 * @return
	 */
	public Book_PDF queryBookByPath(String filePath) {
		BookItem bi = DBAdapter.getInstance().queryBook(filePath);
		if (bi == null)
			return null;
		return Book_PDF.convertFrom(filePath, bi);
	}

	public boolean isFileIdentityExist(String key) {
		BookItem bi = DBAdapter.getInstance().queryBook(key);
		return bi != null;
	}
}
