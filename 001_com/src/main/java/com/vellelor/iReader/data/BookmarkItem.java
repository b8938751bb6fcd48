/*
 * Holds one bookmark: its ids, name, path, date and last x/y position, plus format-specific
 * positions kept in two slot holders.
 */
package com.vellelor.iReader.data;

import vellelor.utility.Int2Type;
import vellelor.utility.Short4Type;

public final class BookmarkItem {

	/**
	 * Slot indexes into mInt2Data (TXT, UMD) and mShort4Data (CHM). The TXT page number and the
	 * UMD chapter number both use slot 0 of mInt2Data, so a bookmark stores only one of them.
	 */
	public static final int	TXT_PAGE_NO_POS			= 0;
	public static final int	UMD_CHAPTER_NO_POS		= 0;
	public static final int	UMD_PAGE_NO_POS			= 1;
	public static final int	CHM_DIR_LEVEL_POS		= 0;
	public static final int	CHM_DIR_INDEX_POS		= 1;

	public long				mID;
	public long				mBookID;
	public float			mLastX, mLastY;
	public String			mName, mPath;
	public long				mDate;

	public Short4Type		mShort4Data				= new Short4Type();
	public Int2Type			mInt2Data				= new Int2Type();

	public final void setChmDirLevel(int level) {
		mShort4Data.setShort(CHM_DIR_LEVEL_POS, level);
	}

	public final int getChmDirLevel() {
		return mShort4Data.getShort(CHM_DIR_LEVEL_POS);
	}

	public final void setChmDirIndex(int level) {
		mShort4Data.setShort(CHM_DIR_INDEX_POS, level);
	}

	public final int getChmDirIndex() {
		return mShort4Data.getShort(CHM_DIR_INDEX_POS);
	}

	public final void setTxtPageNo(int pageNo) {
		mInt2Data.setInt(TXT_PAGE_NO_POS, pageNo);
	}

	public final int getTxtPageNo() {
		return mInt2Data.getInt(TXT_PAGE_NO_POS);
	}

	public final void setUmdChapterNo(int level) {
		mInt2Data.setInt(UMD_CHAPTER_NO_POS, level);
	}

	public final int getUmdChapterNo() {
		return mInt2Data.getInt(UMD_CHAPTER_NO_POS);
	}

	public final void setUmdPageNo(int level) {
		mInt2Data.setInt(UMD_PAGE_NO_POS, level);
	}

	public final int getUmdPageNo() {
		return mInt2Data.getInt(UMD_PAGE_NO_POS);
	}

	/**
	 * Writes 1 into the same slot as the CHM directory level, so this mark and setChmDirLevel
	 * overwrite each other.
	 */
	public final void setPdbHtmlType() {
		mShort4Data.setShort(CHM_DIR_LEVEL_POS, 1);
	}
}
