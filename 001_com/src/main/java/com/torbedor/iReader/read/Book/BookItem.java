/*
 * Holds one shelf book's metadata and reading state as public fields, plus a few derivation
 * helpers. The path constructor sets mID to -1 and calls setFileName, which derives the display
 * name from the path and strips a title in 《》 marks. The pinyin getters compute their value lazily
 * and cache it back into mPinYin and mPinYinAll. The type checks compare mResourceType and
 * mBookOverStatus codes, and toJson serializes the field values with Gson.
 */
package com.torbedor.iReader.read.Book;

import android.text.TextUtils;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;

import java.util.Calendar;

public class BookItem 
{
	public boolean mIsUserDefCover;
	/** 封面 */
	public String      mCoverPath;
	/** 图书名称 */
	public String      mName;
	/** 图书路径 */
	public String      mFile;
	public long        mID;
	/** 分类 */
	public String      mClass = "书架";
	public long        mLastDate;
	/** 上次更新日期 */
	public long        mLastUpdateDate;
	/** 最后上传日期 */
	public String      mLastUploadDate;
	/** 最后还原日期 */
	public String      mLastRestoreDate;
	/** 在线书城文章ID */
	public int         mResourceId;
	/** 在线书城名称 */
	public String      mResourceName;
	/** 在线书城版本 */
	public int         mResourceVersion;
	/** 0 文章 1杂志 2漫画 */
	public int         mResourceType;
	/** 自定义排序权重 */
	public int         mShelfOrderWeight;
	public int         mReadFullProgress = 0;//章节全书阅读进度
	public String      mReadPosition;
	public int         mReadZoom;
	public float       mReadOffsetX;
	public float       mReadOffsetY;
	public int         mReadTotalTime;
	public float       mReadPercent;                    // 阅读进度
	public int         mNewChapCount;
	public String      mReadSumary;
	public boolean     mShelfHide;
	public int         mAutoOrder = -1;
	public int         mType;
	public String      mAuthor;
	public String      mPublisher;
	public String      mISBN;
	public String      mTags;
	public long        mReadTime;
	public int         mBookNoteNum = 0;
	public int         mBookMarkNum = 0;
	public int         mBookCloudStatus = 0;
	public int         mBookID;
	public int         mBookOverStatus;
	public int         mDownloadResType = 0;
	public String      mCharset;
	public String      mDownUrl;
	public String      mDRMToken;
	public long        mDownTotalSize;
	public int         mDownStatus;
	public String      mPinYin;                    // 名称的拼音
	public String      mPinYinAll;
	public int         mBookFromType;
	public int         mBookSrc;                   // 书籍来源
	public String      mPicUrl;                    // 封面地址
	public int         mChapterCount;              // 章节总数
	public String      mLastPageTitle;
	public int         mAddToShelf = 0;
	public long        mAddToShelfTime = 0;               //时间戳
	public long        mBookUpdateTime = 0;
	public boolean     mIsDeleteable;//是否可删除
	public final static String BOOK_LANG_THAI = "12";
	public String      mBookLanguage;
	
	public String getPinYin()
	{
		// The value is computed once and reused while mPinYin stays non-empty. With an empty or
		// null name, the field is returned as is, possibly null.
		if(TextUtils.isEmpty(mPinYin) && !TextUtils.isEmpty(mName))
		{
			mPinYin = core.getPinYinStr(mName);
		}
		return mPinYin;
	}
	
	public String getPinYinALL() {
		// Any exception from the lookup is swallowed and leaves mPinYinAll unchanged, so the
		// result can still be null or empty.
		try {
			if (mPinYinAll == null || mPinYinAll.equals("")) {
				mPinYinAll = SearchLocalBookUtil.getPinYin(mName);
			}
		} catch (Exception e) {
		}
		return mPinYinAll;
	}
	
	public boolean isLocalBook()
	{
		// mBookID defaults to 0, so an item is counted as local until an ID is assigned.
		return mBookID == 0;
	}

	public BookItem()
	{

	}

	public void setFileName(String fileName)
	{
		mFile = fileName;
		int index = mFile.lastIndexOf('/');
		if (-1 != index)
		{
			mName = mFile.substring(index + 1);
		} 
		else
		{
			mName = mFile;
		}
		// Only the last dot is cut: "a.b.txt" gives "a.b", and ".txt" gives an empty name.
		index = mName.lastIndexOf(".");
		if (-1 != index)
		{
			mName = mName.substring(0, index);
		}
		mName = replaceBookTitle(mName);
	}
	
	public String replaceBookTitle(String title)
	{
		// Uses the first 《 and the last 》: "x《A》y" gives "A", dropping the text outside, and "《》"
		// gives an empty string. Otherwise the title is returned unchanged.
		int startIndex = title.indexOf("《");
		int endIndex = title.lastIndexOf("》");
		if(startIndex != -1 && endIndex != -1 && startIndex < endIndex)
		{
			//《书名》
			startIndex ++;
			if(startIndex <= title.length())
			{
				return title.substring(startIndex, endIndex);
			}
		}
		return title;
	}

	public BookItem(String file)
	{
		mID = -1;
		setFileName(file);
	}

	public final void setLastDate()
	{
		Calendar cal = Calendar.getInstance();
		// Stores the current wall-clock time in epoch milliseconds.
		mLastDate = cal.getTimeInMillis();
	}
	
	public boolean isMagazine()
	{
		return mResourceType == 1;
	}
	
	public boolean isEnd()
	{
		return mBookOverStatus == 1;
	}
	
	public boolean isCartoon()
	{
		return mResourceType == 2;
	}

	/** The book as JSON (its fields by name), as plugins read it. */
	public String toJson() {
		// Gson skips static fields, so BOOK_LANG_THAI is left out. A new Gson instance is built on
		// every call.
		return new com.google.gson.Gson().toJson(this);
	}
}
