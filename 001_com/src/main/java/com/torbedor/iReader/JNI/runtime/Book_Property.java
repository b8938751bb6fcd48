/*
 * Holds a book's name and type codes plus extra properties in a map keyed by the PROPERTY_KEY
 * constants. The BookInfo constructor fills the map; the other constructor leaves it empty, so
 * every map-backed getter then returns its default. Typed getters return the default when a key is
 * missing or holds another boxed type. The can methods test bits of the forbidden-features mask.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.parser.BookInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件属性对象
 * 
 */
public class Book_Property {
	public String mBookName;
	public int mBookType;
	public int mZYBookType;
	/**
	 * Values keep the boxed type they were stored with, so a Long stored under a key read by
	 * getPropertyInt comes back as the default.
	 */
	public Map<Integer, Object> mPropertyMap = new HashMap<Integer, Object>();

	public static final int PROPERTY_KEY_MAGAZINE_ID = 4;
	public static final int PROPERTY_KEY_MAGAZINE_NAME = 5;
	public static final int PROPERTY_KEY_BOOK_ID = 0;
	public static final int PROPERTY_KEY_BOOK_AUTHOR = 1;
	public static final int PROPERTY_KEY_ZY_EPUB = 2;
	public static final int PROPERTY_KEY_ZY_EPUB_TRAIL = 3;
	public static final int PROPERTY_KEY_FORBIDEN_FEATURES = 10;
	public static final int PROPERTY_KEY_LAYOUT_TYPE = 11;
	public static final int PROPERTY_KEY_CART_CHAP_ID = 6;

	public static final int FORBIDEN_FLAG_TTS = 0x1;
	public static final int FORBIDEN_FLAG_FJC = 0x2;
	public static final int FORBIDEN_FLAG_COPY = 0x4;

	/** A fine-typeset (publisher's) EPUB that did not come as an EBK3 download. */
	public boolean isFineBookNotFromEbk;

	/*
	 * 初始化文件属性
	 */
	public Book_Property(BookInfo bookinfo) {
		// bookinfo must not be null.
		mBookName = bookinfo.mTitle;
		mBookType = bookinfo.mBookType;
		mZYBookType = bookinfo.mBookProperty;

		// Every key is written even when BookInfo has no value for it; a stored null reads back as
		// the default because instanceof is false for null.
		setProperty(PROPERTY_KEY_BOOK_AUTHOR, bookinfo.mAuthor);
		setProperty(PROPERTY_KEY_BOOK_ID, bookinfo.mBookID);
		setProperty(PROPERTY_KEY_ZY_EPUB, bookinfo.mIsTorbeDorEpub);
		setProperty(PROPERTY_KEY_ZY_EPUB_TRAIL, bookinfo.mIsTrail);
		setProperty(PROPERTY_KEY_MAGAZINE_ID, bookinfo.mMagaID);
		setProperty(PROPERTY_KEY_MAGAZINE_NAME, bookinfo.mMagaName);
		setProperty(PROPERTY_KEY_FORBIDEN_FEATURES, bookinfo.mProhibitFlag);
		setProperty(PROPERTY_KEY_LAYOUT_TYPE, bookinfo.mLayoutType);
		setProperty(PROPERTY_KEY_CART_CHAP_ID, bookinfo.mCartChapID);
		// Example: an EPUB flag of true with mBookType 9 gives false, while the same flag with any
		// other type gives true.
		isFineBookNotFromEbk = bookinfo.mIsTorbeDorEpub && bookinfo.mBookType != 9;
	}

	/**
	 * 初始化文件属性
	 * 
	 * @param book_name
	 *            文件名
	 * @param book_type
	 *            文件类型
	 */
	public Book_Property(String book_name, int book_type, int zy_book_type) {
		mBookName = book_name;
		mBookType = book_type;
		mZYBookType = zy_book_type;
	}

	public int getCartoonPaintId(){
	    return getPropertyInt(PROPERTY_KEY_CART_CHAP_ID, 0);
	}
	
	public String getBookName() {
		return mBookName;
	}

	public int getBookType() {
		return mBookType;
	}
	
	public int getZYBookType() {
	    return mZYBookType;
	}
	
	public int getLayoutType() {
		return getPropertyInt(PROPERTY_KEY_LAYOUT_TYPE, 0);
	}

	/**
	 * 在线文件判断
	 */
	public boolean isOnline() {
		return mBookType == 10;
	}

	/**
	 * Epub
	 */
	public boolean isZYEpub() {
		return getPropertyBoolean(PROPERTY_KEY_ZY_EPUB, false);
	}
	
	/**
	 * 杂志
	 */
	public boolean isZYMagazine() {
	    return mZYBookType == 1;
	}
	
	/**
	 * 漫画
	 */
	public boolean isZYCartoon() {
	    return mZYBookType == 2;
	}

	/**
	 * 试读Epub
	 */
	public boolean isZYEpubTrail() {
		return getPropertyBoolean(PROPERTY_KEY_ZY_EPUB_TRAIL, false);
	}

	/**
	 * 杂志ID
	 */
	public int getBookMagazineId() {
		return getPropertyInt(PROPERTY_KEY_MAGAZINE_ID, 0);
	}

	/**
	 * 期刊杂志名
	 */
	public String getBookMagazineName() {
		return getPropertyString(PROPERTY_KEY_MAGAZINE_NAME, null);
	}

	/**
	 * 书籍作者
	 */
	public String getBookAuthor() {
		return getPropertyString(PROPERTY_KEY_BOOK_AUTHOR, null);
	}

	/**
	 * 书籍ID
	 */
	public int getBookId() {
		return getPropertyInt(PROPERTY_KEY_BOOK_ID, 0);
	}

	/**
	 * @param key
	 * @param value
	 * @Description:写属性
	 */
	public void setProperty(int key, Object value) {
		mPropertyMap.put(key, value);
	}

	/**
	 * 语音合成
	 */
	public boolean canTextToSpeach() {
		// Each can method is true unless its flag bit is set. A mask of 5 (0x1 | 0x4) blocks
		// speech and copying but allows conversion, and a missing mask reads as 0 and allows all
		// three.
		return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_TTS) != FORBIDEN_FLAG_TTS;
	}

	/**
	 * 繁简转换
	 */
	public boolean canCopy() {
		return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_COPY) != FORBIDEN_FLAG_COPY;
	}

	public boolean canFanjianConversion() {
		return (getPropertyInt(PROPERTY_KEY_FORBIDEN_FEATURES, 0) & FORBIDEN_FLAG_FJC) != FORBIDEN_FLAG_FJC;
	}

	/**
	 * @param key
	 * @param defaultValue
	 * @return：读属性
	 */
	public long getPropertyLong(int key, long defaultValue) {
		Object o = mPropertyMap.get(key);
		if (!(o instanceof Long)) {
			return defaultValue;
		}
		return (Long) o;
	}

	/**
	 * @param key
	 * @param defaultValue
	 * @return：读属性
	 */
	public int getPropertyInt(int key, int defaultValue) {
		// Absent keys, null values and values of another type all return defaultValue, and null is
		// never unboxed because instanceof filters it out.
		Object o = mPropertyMap.get(key);
		if (!(o instanceof Integer)) {
			return defaultValue;
		}
		return (Integer) o;
	}

	/**
	 * @param key
	 * @param defaultValue
	 * @return：读属性
	 */
	public String getPropertyString(int key, String defaultValue) {
		Object o = mPropertyMap.get(key);
		if (!(o instanceof String)) {
			return defaultValue;
		}
		return (String) o;
	}

	/**
	 * @param key
	 * @param defaultValue
	 * @return：读属性
	 */
	public boolean getPropertyBoolean(int key, boolean defaultValue) {
		Object o = mPropertyMap.get(key);
		if (!(o instanceof Boolean)) {
			return defaultValue;
		}
		return (Boolean) o;
	}
}
