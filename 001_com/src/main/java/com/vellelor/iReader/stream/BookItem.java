/*
 * Holds one book's record: its path, the name derived from it, an MD5 of the path, metadata, a
 * numeric format type, the last visit time and page, bookmarks and packed view settings. The
 * settings live in slots of one Byte8Type (cover flag and view mode) and two Short4Type values
 * (CHM directory state; scale, rotation and zoom), reached through indexed getters and setters.
 * Every constructor runs init, which supplies fresh settings objects and defaults before any file
 * name is set. setFileName derives mName and mMD5, and setLastPageTitle reads an HTML page to fill
 * mLastPageTitle.
 */
package com.vellelor.iReader.stream;

import app.util.ZipUtils;
import android.graphics.Bitmap;
import android.net.Uri;

import vellelor.utility.Byte8Type;
import vellelor.utility.Short4Type;

import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.EnableSetting;
import com.vellelor.iReader.data.GObject;
import com.vellelor.iReader.ui.provider.HtmlContentProvider;
import com.vellelor.iReader.utility.RegExprMatcher;
import com.vellelor.iReader.utility.TranslateHtmlWord;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public final class BookItem {

	// mShort4Data positions
	public static final int CHM_LAST_DIR_LEVEL = 0;
	public static final int CHM_LAST_DIR_INDEX = 1;
	public static final int CHM_LAST_SELECTED_INDEX = 2;

	// mByte8Data position
	public static final int HAS_BOOKCOVER_POS = 0;

	// mShort4Data1 positions
	public static final int SCALE_X_POS = 0;
	public static final int SCALE_Y_POS = 1;
	public static final int DEGREE_POS = 2;
	public static final int PAGE_SIZE_POS = 3;

	/**
	 * ZOOM_SCALE_POS and SCALE_X_POS both point to slot 0 of mShort4Data1, so setZoomScale and
	 * setScaleX overwrite each other.
	 */
	public static final int ZOOM_SCALE_POS = 0;
	public static final int VIEW_AS_POS = 7; // mByte8Data: 0:Unknown 1:Text, 2:Html

	/**
	 * Stays -1 until an id is assigned; init resets it to -1.
	 */
	public long mID; // file id
	public String mFile; // file name with absolute path
	public String mName; // file name without path and extension
	public String mAuthor;
	public String mCharset; // charset
	public String mLastPage; // last open page name
	public String mLastPageTitle; // last open page title
	public String mDecryptPID;
	public String mLastStrData;
	public boolean mRestoreLastStatus; // restore last status
	/**
	 * Set by the constructors; isValid() does not read it and checks mFile instead.
	 */
	public boolean mIsValid;
	/**
	 * Hash of the path string, not of the file contents; it is recomputed in setFileName.
	 */
	public String mMD5; // MD5
	public String mCover;
	public String mPublisher;
	public String mPublishDate;
	public String mISBN;

	public int mType; // file format type
	public int mClass; // user define class
	public long mLastDate; // last visit date
	public EnableSetting mEnableSetting;
	public Byte8Type mByte8Data; // byte 0: hasBookCover, 7: view mode (1:Text, 2:Html)
	public Short4Type mShort4Data;
	public Short4Type mShort4Data1;
	public float mFloatData1;
	public float mFloatData2;

	public Bitmap mCoverBitmap;

	public ArrayList<BookmarkItem> mBookmarks; // bookmark

	public BookItem() {
		init();
		mIsValid = true;
	}

	public BookItem(boolean valid) {
		init();
		mIsValid = valid;
	}

	public BookItem(String filename) {
		init();
		setFileName(filename); // -- the file name with absolute path
		mIsValid = true;
	}

	/**
	 * Replaces the EnableSetting and all three packed-setting objects with new ones, then applies
	 * the defaults; path, name and metadata fields keep their values.
	 */
	public final void init() {
		mID = -1;
		mCharset = null;
		mEnableSetting = new EnableSetting();
		mByte8Data = new Byte8Type();
		mShort4Data = new Short4Type();
		mShort4Data1 = new Short4Type();
		mRestoreLastStatus = false;
		initSetting();
	}

	/**
	 * Defaults: zoom, auto scroll and full screen are off; hint window, left-right gesture slide,
	 * volume-key zoom and trackball rotate are on; both scales are 100, rotation is 0 and there is
	 * no cover. The view mode and CHM slots are not set here.
	 */
	public final void initSetting() {
		mEnableSetting.enableZoom(false);
		mEnableSetting.enableAutoScroll(false);
		mEnableSetting.enableFullScreen(false);
		mEnableSetting.enableHintWin(true);

		mEnableSetting.enableRLGestureSlide(true);
		mEnableSetting.enableVolumeKeyZoom(true);
		mEnableSetting.enableTrackballRotate(true);

		setScaleX(100);
		setScaleY(100);
		setImageDegree(0);
		// Writes slot 0 again, the same slot that setScaleX just set to 100.
		setZoomScale(100);
		mByte8Data.setByte(HAS_BOOKCOVER_POS, 0);
	}

	public final void setType(int t) {
		mType = t;
	}

	public final int getType() {
		return mType;
	}

	/**
	 * Type codes: 1 CHM, 2 text, 3 HTML, 4 UMD, 5 to 8 the PDB variants, 10 EPUB and 11 image;
	 * getTypeDesc returns None for any other value.
	 */
	public boolean isUMD() {
		return (mType == 4);
	}

	public boolean isTXT() { // Text book
		return (mType == 2);
	}

	public boolean isCHM() {
		return (mType == 1);
	}

	public boolean isHTML() {
		return (mType == 3);
	}

	public boolean isEPUB() {
		return (mType == 10);
	}

	public boolean isIMAGE() {
		return (mType == 11);
	}

	public boolean isPDB() {
		// Covers all four PDB variants: Palm, Mobipocket, zTXT and EReader.
		return (mType == 5) || (mType == 6) || (mType == 7) || (mType == 8);
	}

	public boolean isEreaderPDB() { // Ereader PDB
		return (mType == 8);
	}

	public boolean isPalmPDB() { // PalmPDB
		return (mType == 5);
	}

	public boolean isMobiPDB() { // Mobipocket PDB
		return (mType == 6);
	}

	public boolean isZTxtPDB() { // ZTxt PDB
		return (mType == 7);
	}

	public String getTypeDesc() {
		String s;
		switch (mType) {
		case 1:
			s = "CHM";
			break;
		case 2:
			s = "Text";
			break;
		case 3:
			s = "HTML";
			break;
		case 4:
			s = "UMD";
			break;
		case 5:
			s = "Palm PDB";
			break;
		case 6:
			s = "Mobipocket PDB";
			break;
		case 7:
			s = "zTXT PDB";
			break;
		case 8:
			s = "EReader PDB";
			break;
		case 10:
			s = "EPub";
			break;
		case 11:
			s = "Image";
			break;
		default:
			s = "None";
			break;
		}
		return s;
	}

	public final void setBookClass(int cls) {
		mClass = cls;
	}

	public final int getBookClass() {
		return mClass;
	}

	/**
	 * Maps the format type to an opening mode: CHM 3, text 1, UMD 4, any PDB 5, HTML 2, image 6
	 * and EPUB 7. The stored view-mode byte is returned only for other types, such as 0 or 9.
	 */
	public int getOpenAs() {

		int t = mByte8Data.getByte(VIEW_AS_POS);

		if (1 == mType) {
			t = 3;
		} else if (2 == mType) {
			t = 1; // open As Text
		} else if (4 == mType) {
			t = 4; // open as UMD
		} else if (isPDB()) {
			t = 5; // open as PDB
		} else if (3 == mType) {
			t = 2; // open As Html
		} else if (11 == mType) {
			t = 6; // open As IMAGE
		} else if (10 == mType) {
			t = 7; // open as EPUB
		}
		return t;
	}

	public final void setViewAs(int viewAs) { // 0:Unknown
		mByte8Data.setByte(VIEW_AS_POS, viewAs);
	}

	public final int getViewAs() { // 0: Unknown, 1:Text, 2:Html
		return mByte8Data.getByte(VIEW_AS_POS);
	}

	public final boolean hasBookCover() {
		return 1 == mByte8Data.getByte(HAS_BOOKCOVER_POS);
	}

	/**
	 * Setter that shares the getter's name and stores the flag in the cover slot.
	 */
	public void hasBookCover(boolean hasIt) {
		mByte8Data.setByte(HAS_BOOKCOVER_POS, hasIt);
	}

	public final boolean isViewAsHtml() {
		return 2 == mByte8Data.getByte(VIEW_AS_POS);
	}

	public boolean isViewAsText() {
		return 1 == mByte8Data.getByte(VIEW_AS_POS);
	}

	public boolean isUnknownViewMode() {
		return (mByte8Data.getByte(VIEW_AS_POS) == 0);
	}

	public final void setChmLastDirLevel(int level) {
		mShort4Data.setShort(CHM_LAST_DIR_LEVEL, level);
	}

	public final int getChmLastDirLevel() {
		int t = mShort4Data.getShort(CHM_LAST_DIR_LEVEL);
		// A slot value of 0xFFFF is returned as -1; any other value comes back unchanged.
		return (t == 0xFFFF) ? -1 : t;
	}

	public final void setChmLastDirIndex(int level) {
		mShort4Data.setShort(CHM_LAST_DIR_INDEX, level);
	}

	public final int getChmLastDirIndex() {
		int t = mShort4Data.getShort(CHM_LAST_DIR_INDEX);
		return (t == 0xFFFF) ? -1 : t;
	}

	public final void setChmLastSelectedIndex(int level) {
		mShort4Data.setShort(CHM_LAST_SELECTED_INDEX, level);
	}

	public final int getChmLastSelectedIndex() {
		int t = mShort4Data.getShort(CHM_LAST_SELECTED_INDEX);
		return (t == 0xFFFF) ? -1 : t;
	}

	public final void setZoomScale(int level) {
		mShort4Data1.setShort(ZOOM_SCALE_POS, level);
	}

	public final int getZoomScale() {
		return mShort4Data1.getShort(ZOOM_SCALE_POS);
	}

	public final void setScaleX(int scale) {
		mShort4Data1.setShort(SCALE_X_POS, scale);
	}

	public final int getScaleX() {
		return mShort4Data1.getShort(SCALE_X_POS);
	}

	public final void setScaleY(int scale) {
		mShort4Data1.setShort(SCALE_Y_POS, scale);
	}

	public final int getScaleY() {
		return mShort4Data1.getShort(SCALE_Y_POS);
	}

	public final void setImageDegree(int level) {
		mShort4Data1.setShort(DEGREE_POS, level);
	}

	public final int getImageDegree() {
		return mShort4Data1.getShort(DEGREE_POS);
	}

	public final void setLastX(float x) {
		mFloatData1 = x;
	}

	public final float getLastX() {
		return (mFloatData1);
	}

	public final void setLastY(float y) {
		mFloatData2 = y;
	}

	public final float getLastY() {
		return (mFloatData2);
	}

	public void setFileName(String filename) {
		mFile = filename;
		// Example: /sdcard/books/a.b.txt gives mName a.b, because only the text after the last
		// slash is kept and it is then cut at the last dot; a path with no slash is used whole.
		int i = mFile.lastIndexOf('/');
		if (-1 != i)
			mName = mFile.substring(i + 1, mFile.length());
		else
			mName = mFile;
		i = mName.lastIndexOf(".");
		if (-1 != i)
			mName = mName.substring(0, i);
		// Recomputed on each call so that it matches the new path.
		mMD5 = getMD5();
	}

	public final String getFileName() {
		return (mFile);
	}

	public void setLastPageTitle(String lastPage) {
		// When getRealPath returns null, the current title is left unchanged.
		String last = HtmlContentProvider.getRealPath(lastPage);
		if (last != null) {
			InputStreamReader is = null;
			FileInputStream fis = null;
			mLastPageTitle = null;
			try {
				fis = new FileInputStream(last);
				is = new InputStreamReader(fis, mCharset);
				BufferedReader in = new BufferedReader(is);
				while (true) {
					String line = in.readLine();
					if (line == null)
						break;
					RegExprMatcher.mTitleMatcher.reset(line);
					RegExprMatcher.mBodyMatcher.reset(line);
					// The scan stops at the first line with a title match or, failing that, at the
					// first body match, so a title that appears after the body starts is ignored.
					if (RegExprMatcher.mTitleMatcher.find()) {
						int begin = RegExprMatcher.mTitleMatcher.start();
						int end = RegExprMatcher.mTitleMatcher.end();

						// Skips 6 characters past the match start, then takes the text after the
						// next '>' up to the next '<' on the same line, or up to the match end
						// when no '<' follows.
						begin = line.indexOf(">", begin + 6);
						if (-1 != begin) {
							begin++;
							end = line.indexOf("<", begin);
							if (-1 == end)
								end = RegExprMatcher.mTitleMatcher.end();
							mLastPageTitle = line.substring(begin, end);
						}
						break;
					} else if (RegExprMatcher.mBodyMatcher.find()) {
						break;
					} else {
						continue;
					}
				}
			} catch (IOException e) {
			} finally {
				ZipUtils.closeQuietly(fis);
			}

			// The fallback title is the last path segment, URL-decoded, with HTML entities
			// translated when it contains '&'.
			if ((mLastPageTitle == null) && (last != null)) {
				int i = last.lastIndexOf("/");
				if (-1 != i) {
					mLastPageTitle = last.substring(i + 1);
					mLastPageTitle = Uri.decode(mLastPageTitle);
				}
				if (-1 != mLastPageTitle.indexOf("&")) {
					mLastPageTitle = TranslateHtmlWord.translate(mLastPageTitle);
				}
			}
			// Trimming applies to both the parsed title and the fallback title.
			mLastPageTitle = RegExprMatcher.trim(mLastPageTitle);
		}
	}

	public final void setLastDate() {
		Calendar t = Calendar.getInstance();
		// hasLastDate and getLastDateString treat a value of 0 as unset.
		mLastDate = t.getTimeInMillis();
	}

	public final String getLastDateString() {
		String s = null;

		// Uses the shared GObject date and formatter, and returns null while mLastDate is 0.
		if (0 != mLastDate) {
			GObject.mDate.setTime(mLastDate);
			s = GObject.mDateFormatter.format(GObject.mDate);
		}
		return s;
	}

	public boolean isValid() {
		// True for any non-empty path, whether or not the file exists.
		return (null != mFile) && (mFile.length() > 0);
	}

	public boolean hasLastPage() {
		return (null != mLastPage) && (mLastPage.length() > 0);
	}

	public boolean hasLastDate() {
		return 0 != mLastDate;
	}

	public final boolean hasBookmark() {
		if ((null == mBookmarks) || (mBookmarks.size() <= 0))
			return false;
		return true;
	}

	public String getAuthor(String def) {
		return (null == mAuthor) ? def : mAuthor;
	}

	public String getPublisher(String def) {
		return (null == mPublisher) ? def : mPublisher;
	}

	public String getPublishDate(String def) {
		return (null == mPublishDate) ? def : mPublishDate;
	}

	public String getISBN(String def) {
		return (null == mISBN) ? def : mISBN;
	}

	/**
	 * Hashes the path bytes in the platform default charset; returns an empty string when mFile is
	 * null or MD5 is unavailable.
	 */
	protected String getMD5() {
		if (mFile == null)
			return new String("");

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(mFile.getBytes());
			byte[] b = md.digest();
			StringBuilder digest = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++)
				digest.append(String.format("%x", b[i]));
			return digest.toString();
		} catch (NoSuchAlgorithmException e) {
		}
		return new String("");
	}

}
