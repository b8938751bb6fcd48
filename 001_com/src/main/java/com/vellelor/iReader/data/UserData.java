package com.vellelor.iReader.data;

import app.util.ZipUtils;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.vellelor.iReader.R;
import com.vellelor.iReader.dba.DBAdapter;
import com.vellelor.iReader.stream.Stream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public final class UserData {
	
	public static final String DEF_HHC_FILE = "._hhc";
	public static final String DEF_STREAM_FILE = "._stream";
	public static final String DEF_HTML_FILE = "._index";
	public static final String DEF_CACHE_FILE = "._cache";
	
	public static final byte MAX_HISTORY_COUNT = 50;
	public static final byte MAC_ICON = 0X00;
	public static final byte GNOME_ICON = 0X01;
	public static final byte CARTOON_ICON = 0X02;
	public static final byte WIN_ICON = 0X03;
	public static final String gDataDir = new String("/data/data/com.vellelor.iReader/");

	public static boolean mIsDebug = false;
	
	public String mCacheDir;
	public String mCoverDir;
	public int mIconSize;
	public int mIconType;
	
	public int mTextSize;
	public int mTextColor;
	
	public TextSettings mTextSettings;
	public ImageSettings mImgSettings;
	public HtmlSettings mHtmlSettings;
	public GeneralSettings mGeneralSettings;
	public FileMenuSettings mFileMenuSettings;
	public Stream mStream;
	public boolean mRefreshRecentList;
	public boolean mGuiSettingChange;
	public DBAdapter mDBAdapter;
	
	public int mScreenWidth;
	public int mScreenHeight;
	
	public DecryptPID mDecryptPID;
	
	int mMaxHistoryCount;
	
	static UserData _object = null;
	
	public int mBackupId;
	public int mRestoreId;
	public int mHomeId;
	public int mLibraryId;
	public int mSDCardId;
	public int mSettingsId;
	public int mBackId;
	public int mBackBigId;
	public int mBackgroundId;
	public int mQuitId;
	public int mTxtViewId;
	public int mWebViewId;
	public int mOpenBookId;
	public int mCloseWinId;
	public int mHelpId;
	public int mAboutUsId;
	public int mPreId ;
	public int mNextId;
	public int mBookmarkId;
	public int mFolderId;
	public int mBookId;
	public int mHtmlId;
	public int mChmId;
	public int mTxtId;
	public int mUmdId;
	public int mPageId;
	public int mRotateId;
	public int mInfoId;
	public int mImgId;
	public int mApplyId;
	public int mCancelId;
	public int mResetId;
	public int mSearchId;
	public int mContentId;
	public int mSortId;
	public int mFilterId;
	public int mScreenId;
	public int mPositionId;
	public int mDayId;
	public int mNightId;
	public int mPlayId;
	public int mStopId;
	public int mGotoId;
	public int mClearId;
	public int mExtractId;
	public int mExtractBigId;
	public int mPIDId;
	public int mBookmark64Id;
	public int mAddBookmarkId;
	public int mTextEncodingId;
	
	boolean mFirstLoad;
	
	SharedPreferences mSharedPrefs; 
	
	/**
	 * Package-private so that instances come from getInstance; the screen size starts at 320x480
	 * until getScreenSize reads the real display.
	 */
	UserData()
	{
		setDefaultSettings();
		mFirstLoad = false;
		mSharedPrefs = null;
		mRefreshRecentList = false;
		
		mTextSettings = new TextSettings();
		
		mImgSettings =new ImageSettings();
		mHtmlSettings = new HtmlSettings();
		mGeneralSettings = new GeneralSettings();
		mFileMenuSettings = new FileMenuSettings();
		mDecryptPID = new DecryptPID();
		
		mPIDId = R.drawable.pid;
		
		mScreenWidth = 320;
		mScreenHeight = 480;
	}
	
	/**
	 * Lazily creates the single shared instance. The null check is not synchronized.
	 */
	public static UserData getInstance()
	{
		if(null == _object)
		{
			_object = new UserData();
		}
		
		return _object;
	}
	
	Logger mLogger;
	
	/**
	 * Creates the file logger on first use, so callers get a configured logger even before
	 * loadData has run.
	 */
	public static Logger getLogger()
	{
		UserData user = UserData.getInstance();
		
		if(null == user.mLogger)
		{
			user.setLogger();
		}
		
		return user.mLogger;
	}

	
	/**
	 * The getters return defValue and the setters do nothing until loadData has set mSharedPrefs.
	 */
	public final int getIntSetting(String name,int defValue)
	{
		int ret = defValue;
		if(null != mSharedPrefs)
		{
			ret = mSharedPrefs.getInt(name, defValue);
		}
		
		return ret;
	}
	
	
	/**
	 * commit() writes synchronously and blocks the calling thread until the preference file is
	 * saved.
	 */
	public final void setSetting(String name,int value)
	{
		if(null != mSharedPrefs)
		{
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putInt(name, value);
			editor.commit();
		}
		
	}
	
	public final int getColorSetting(String name,int defValue)
	{
		int ret = defValue;
		if(null != mSharedPrefs)
		{
			ret = mSharedPrefs.getInt(name, defValue);
			// stored colors are forced to be fully opaque
			ret = ret & 0xffffff;
			ret |= 0xff000000;
		}
		
		return ret;
	}
	
	public final String getStrSetting(String name,String defValue)
	{
		String ret = defValue;
		if(null != mSharedPrefs)
		{
			ret = mSharedPrefs.getString(name, defValue);
		}
		
		return ret;
	}
	
	
	public final void setSetting(String name,String value)
	{
		if(null != mSharedPrefs)
		{
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putString(name, value);
			editor.commit();
		}
		
	}
	
	public final boolean getBooleanSetting(String name,boolean defValue)
	{
		boolean ret = defValue;
		if(null != mSharedPrefs)
		{
			ret = mSharedPrefs.getBoolean(name, defValue);
		}
		
		return ret;
	}
	
	
	public final void setSetting(String name,Boolean value)
	{
		if(null != mSharedPrefs)
		{
			SharedPreferences.Editor editor = mSharedPrefs.edit();
			editor.putBoolean(name, value);
			editor.commit();
		}
		
	}
	
	/**
	 * Values and names are XML-escaped, so characters such as '<' or '&' in them are written as
	 * entities.
	 */
	public final static void saveSetting(OutputStream out,String name,String value) throws IOException 
	{
		final String xml = String.format("<string name=\"%s\">%s</string>\n", escapeXml(name),escapeXml(value));
		out.write(xml.getBytes());
	}
	
	private static String escapeXml(String s)
	{
		return null == s ? s : TextUtils.htmlEncode(s);
	}
	
	public final static void saveSetting(OutputStream out,String name,int value) throws IOException 
	{
		final String xml = String.format("<int name=\"%s\" value=\"%d\" />\n", name,value);
		out.write(xml.getBytes());
	}
	
	public final static void saveSetting(OutputStream out,String name,boolean value) throws IOException 
	{
		// Written in the same element form that SharedPreferences uses for booleans.
		final String xml = String.format("<boolean name=\"%s\" value=\"%s\" />\n", name,(true==value) ? "true" : "false");
		out.write(xml.getBytes());
	}
	
	/**
	 * Writes a SharedPreferences-style XML map holding every settings group in a fixed order.
	 * Returns false on an IOException, and in that case the stream is closed.
	 */
	public final boolean saveSettings(String path)
	{
		BufferedOutputStream out = null;
		try
		{
			out = new BufferedOutputStream(new FileOutputStream(path));
			final String xmlHead = "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n";
			out.write(xmlHead.getBytes());
			
			mGeneralSettings.saveSettings(out);
			mFileMenuSettings.saveSettings(out);
			mTextSettings.saveSettings(out);
			mImgSettings.saveSettings(out);
			mHtmlSettings.saveSettings(out);
			
			final String xmlTail = "</map>";
			out.write( xmlTail.getBytes());
			
			out.close();
			return true;
		}
		catch (IOException ie)
		{
			ZipUtils.closeQuietly(out);
			// mLogger is null here if neither getLogger nor loadData has run before this call.
			mLogger.log(Level.SEVERE, "UserData:saveSettings failed. exception:", ie);
		}
		
		return false;
	}
	
	protected void getScreenSize(Context context)
	{
		WindowManager wm= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
		Display display = wm.getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();
		
	}

	/**
	 * Both dimensions must exceed the 320x480 baseline, so a 480x320 landscape reading does not
	 * count as high DPI.
	 */
	public final boolean isHighDPI()
	{
		return (mScreenWidth > 320 && mScreenHeight > 480);
	}

	public final static boolean isSDK3()
	{
		// Build.VERSION.SDK is a string, so this matches only API level 3 exactly and is false for
		// every later level.
		return (null != Build.VERSION.SDK) && (Build.VERSION.SDK.equals("3"));
	}
	
	
	/**
	 * These defaults point at the private data directory. setCacheDir later replaces the two paths
	 * with SD card locations when it can.
	 */
	protected void setDefaultSettings()
	{
		
		this.mCacheDir = gDataDir + "temp";
		this.mCoverDir = gDataDir + "cover";
		mMaxHistoryCount = MAX_HISTORY_COUNT;
		mTextSize = 20;
		mTextColor = 0xffffffff;
		mIconSize = 64;
		mIconType = MAC_ICON;
	}
	
	public void setIcons() 
	{
		// Any icon type other than MAC_ICON or GNOME_ICON, including CARTOON_ICON and WIN_ICON,
		// falls through to the cartoon set.
		switch(mGeneralSettings.mIconType)
		{
		case MAC_ICON:	
			mFolderId = R.drawable.mac_folder;
			mBackId = R.drawable.mac_back;
			mBackBigId = R.drawable.mac_back_big;
			mChmId = R.drawable.mac_chm;
			mBookId = R.drawable.mac_book;
			mHtmlId = R.drawable.mac_html;
			mTxtId = R.drawable.mac_txt;
			mUmdId = R.drawable.mac_umd;
			mPageId = R.drawable.mac_page;
			mSettingsId = R.drawable.mac_setting;
			mHomeId = R.drawable.mac_home;
			mOpenBookId = R.drawable.mac_open;
			mCloseWinId = R.drawable.mac_close;
			mQuitId = R.drawable.mac_quit;
			mHelpId = R.drawable.mac_help;
			mAboutUsId = R.drawable.mac_about_us;
			mPreId =  R.drawable.mac_pre;
			mNextId = R.drawable.mac_next;
			mBookmarkId = R.drawable.mac_bookmark;
			mInfoId = R.drawable.mac_info;
			mRotateId = R.drawable.mac_rotate;
			mImgId = R.drawable.mac_img;
			mApplyId = R.drawable.mac_apply;
			mCancelId = R.drawable.mac_cancel;
			mResetId = R.drawable.mac_reset;
			mSearchId = R.drawable.mac_search;
			mContentId = R.drawable.mac_content;
			mSortId = R.drawable.mac_sort;
			mFilterId = R.drawable.mac_filter;
			mScreenId = R.drawable.mac_screen;
			mPositionId = R.drawable.mac_position;
			mBackupId = R.drawable.mac_backup;
			mRestoreId = R.drawable.mac_restore;
			mLibraryId =  R.drawable.mac_library;
			mSDCardId = R.drawable.mac_sdcard;
			mDayId = R.drawable.mac_day;
			mNightId = R.drawable.mac_night;
			mPlayId = R.drawable.mac_play;
			mStopId = R.drawable.mac_stop;
			mGotoId = R.drawable.mac_goto;
			mClearId = R.drawable.mac_clear;
			mTxtViewId = R.drawable.mac_txt_menu;
			mWebViewId = R.drawable.mac_web_menu;
			// The extract icon reuses the restore drawable of the same set, while the big extract
			// icon has its own drawable.
			mExtractId = R.drawable.mac_restore;
			mExtractBigId = R.drawable.mac_extract_big;
			mBookmark64Id = R.drawable.mac_bookmark64;
			mAddBookmarkId = R.drawable.mac_add_bookmark;
			mTextEncodingId = R.drawable.mac_charset;
			break;
		case GNOME_ICON:
			mFolderId = R.drawable.gnome_folder;
			mBackId = R.drawable.gnome_back;
			mBackBigId = R.drawable.gnome_back_big;
			mChmId = R.drawable.gnome_chm;
			mBookId = R.drawable.gnome_book;
			mPageId = R.drawable.gnome_page;
			mHtmlId = R.drawable.gnome_html;
			mTxtId = R.drawable.gnome_txt;
			mUmdId = R.drawable.gnome_umd;
			mSettingsId = R.drawable.gnome_setting;
			mHomeId = R.drawable.gnome_home;
			mOpenBookId = R.drawable.gnome_open;
			mCloseWinId = R.drawable.gnome_close;
			mQuitId = R.drawable.gnome_quit;
			mHelpId = R.drawable.gnome_help;
			mAboutUsId = R.drawable.gnome_about_us;
			mPreId = R.drawable.gnome_pre;
			mNextId = R.drawable.gnome_next;
			mBookmarkId = R.drawable.gnome_bookmark;
			mInfoId = R.drawable.gnome_info;
			mRotateId = R.drawable.gnome_rotate;
			mImgId = R.drawable.gnome_img;
			mApplyId = R.drawable.gnome_apply;
			mCancelId = R.drawable.gnome_cancel;
			mResetId = R.drawable.gnome_reset;
			mSearchId = R.drawable.gnome_search;
			mContentId = R.drawable.gnome_content;
			mSortId = R.drawable.gnome_sort;
			mFilterId = R.drawable.gnome_filter;
			mScreenId = R.drawable.gnome_screen;
			mPositionId = R.drawable.gnome_position;
			mBackupId = R.drawable.gnome_backup;
			mRestoreId = R.drawable.gnome_restore;
			mLibraryId =  R.drawable.gnome_library;
			mSDCardId = R.drawable.gnome_sdcard;
			mDayId = R.drawable.gnome_day;
			mNightId = R.drawable.gnome_night;
			mPlayId = R.drawable.gnome_play;
			mStopId = R.drawable.gnome_stop;
			mGotoId = R.drawable.gnome_goto;
			mClearId = R.drawable.gnome_clear;
			mTxtViewId = R.drawable.gnome_txt_menu;
			mWebViewId = R.drawable.gnome_web_menu;
			mExtractId =  R.drawable.gnome_restore;
			mExtractBigId = R.drawable.gnome_extract_big;
			mBookmark64Id = R.drawable.gnome_bookmark64;
			mAddBookmarkId = R.drawable.gnome_add_bookmark;
			mTextEncodingId = R.drawable.gnome_charset;
			break;
		default:
			mFolderId = R.drawable.cartoon_folder;
			mBackId = R.drawable.cartoon_back;
			mBackBigId = R.drawable.cartoon_back_big;
			mChmId = R.drawable.cartoon_chm;
			mBookId = R.drawable.cartoon_book;
			mHtmlId = R.drawable.cartoon_html;
			mTxtId = R.drawable.cartoon_txt;
			mUmdId = R.drawable.cartoon_umd;
			mPageId = R.drawable.cartoon_page;
			mSettingsId = R.drawable.cartoon_setting;
			mHomeId = R.drawable.cartoon_home;
			mOpenBookId = R.drawable.cartoon_open;
			mCloseWinId = R.drawable.cartoon_close;
			mQuitId = R.drawable.cartoon_quit;
			mHelpId = R.drawable.cartoon_help;
			mAboutUsId = R.drawable.cartoon_about_us;
			mPreId = R.drawable.cartoon_pre;
			mNextId = R.drawable.cartoon_next;
			mBookmarkId = R.drawable.cartoon_bookmark;
			mInfoId = R.drawable.cartoon_info;
			mRotateId = R.drawable.cartoon_rotate;
			mImgId = R.drawable.cartoon_img;
			mApplyId = R.drawable.cartoon_apply;
			mCancelId = R.drawable.cartoon_cancel;
			mResetId = R.drawable.cartoon_reset;
			mSearchId = R.drawable.cartoon_search;
			mContentId = R.drawable.cartoon_content;
			mSortId = R.drawable.cartoon_sort;
			mFilterId = R.drawable.cartoon_filter;
			mScreenId = R.drawable.cartoon_screen;
			mPositionId = R.drawable.cartoon_position;
			mBackupId = R.drawable.cartoon_backup;
			mRestoreId = R.drawable.cartoon_restore;
			mLibraryId =  R.drawable.cartoon_library;
			mSDCardId = R.drawable.cartoon_sdcard;
			mDayId = R.drawable.cartoon_day;
			mNightId = R.drawable.cartoon_night;
			mPlayId = R.drawable.cartoon_play;
			mStopId = R.drawable.cartoon_stop;
			mGotoId = R.drawable.cartoon_goto;
			mClearId = R.drawable.cartoon_clear;
			mTxtViewId = R.drawable.cartoon_txt_menu;
			mWebViewId = R.drawable.cartoon_web_menu;
			mExtractId =  R.drawable.cartoon_restore;
			mExtractBigId = R.drawable.cartoon_extract_big;
			mBookmark64Id = R.drawable.cartoon_bookmark64;
			mAddBookmarkId = R.drawable.cartoon_add_bookmark;
			mTextEncodingId = R.drawable.cartoon_charset;
			break;
		}
		
		
	}

	
	/**
	 * Each directory is tried on the SD card first and then under gDataDir. If both attempts fail,
	 * the path is kept anyway and callers may then fail to write there.
	 */
	protected void setCacheDir() {
		mCacheDir = "/sdcard/iReader/tmp/";
		File file = new File(mCacheDir);
		// An existing directory is used as is, without checking that it can be written to.
		if(!file.exists())
		{
			if(!file.mkdirs())
			{
				// fall back to the app's private data directory
				mCacheDir = UserData.gDataDir + "tmp/";
				file = new File(mCacheDir);
				if(!file.exists())
				{
					if(!file.mkdirs()) 
					{
						this.log(Level.SEVERE, "Create cache dir failed:" + this.mCacheDir);
					}
						
				}
			}
		}
		
		mCoverDir = "/sdcard/iReader/cover/";
		file = new File(mCoverDir);
		if(!file.exists())
		{
			if(!file.mkdirs())
			{
				mCoverDir = UserData.gDataDir + "cover/";
				file = new File(mCoverDir);
				if(!file.exists())
				{
					if(!file.mkdirs()) 
					{
						this.log(Level.SEVERE, "Create cover dir failed:" + this.mCoverDir);
					}
						
				}
			}
		}
		
		
		
	}
	
	protected void setLogger()
	{
		// Logger.getLogger returns the same named logger each time, so handlers added by an
		// earlier call are closed and removed before a new FileHandler is added.
		mLogger = Logger.getLogger("iReader");
		for(Handler h : mLogger.getHandlers())
		{
			mLogger.removeHandler(h);
			h.close();
		}
		
		String logDir = "/sdcard/iReader/log/";
		File file = new File(logDir);
		if(!file.exists())
		{
			if(!file.mkdirs())
			{
				logDir = UserData.gDataDir + "tmp/log/";
				file = new File(logDir);
				// A failure of this fallback mkdirs is ignored; the FileHandler below then throws
				// an IOException.
				file.mkdirs();
			}
		}
		
		try
		{
			// Rotates across 10 files of about 1,024,000 bytes each and appends to the existing
			// logs.
			FileHandler fh = new FileHandler(logDir+"log", 1024*1000, 10, true);
			mLogger.addHandler(fh);
			// Turning off parent handlers keeps log records from also going to the default console
			// handler.
			mLogger.setUseParentHandlers(false);
			fh.setFormatter(new SimpleFormatter());
			
		}
		catch(IOException ie)
		{
			mLogger.log(Level.SEVERE, "IOException for logger", ie);
		}
		
		
	}

	
	/**
	 * Messages are silently dropped until a logger has been set up.
	 */
	public void log(Level level,String logMsg)
	{
		if(null != mLogger)
		{
			mLogger.log(level, logMsg);
		}
	}
	
	public final void loadData(Context context,boolean preCache)
	{
		// Loading runs only on the first call or when preCache is true, so later calls without
		// preCache keep the settings already in memory.
		if(preCache || null == mSharedPrefs)
		{
			// Preferences must be set before the settings objects load, since their getters fall
			// back to the defaults while mSharedPrefs is null.
			mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			// The logger is set up before setCacheDir so that a failure to create a directory
			// there can be logged.
			setLogger();
			setCacheDir();
			getScreenSize(context);
			mDBAdapter = new DBAdapter(context);
			
			mTextSettings.load(this, true, context);
			
			mImgSettings.load(this);
			
			mHtmlSettings.load(this);
			
			mGeneralSettings.load(this, true, context);
			
			mFileMenuSettings.load(this);
			
			mDecryptPID.loadPIDs();
			
			// Icons are chosen last because setIcons reads mGeneralSettings.mIconType, which is
			// only known after the general settings have loaded.
			setIcons();
		}
		
		
	}
	

	
	/**
	 * mCacheDir may already end in '/', which gives a doubled slash; file paths accept this.
	 */
	public final String getDefaultHHCFile()
	{
		return mCacheDir + "/" +  this.DEF_HHC_FILE;
	}
	
	public final String getDefaultStreamFile()
	{
		return mCacheDir + "/" + this.DEF_STREAM_FILE;
	}
	
	public final String getDefaultHtmlFile()
	{
		return mCacheDir + "/" + this.DEF_HTML_FILE;
	}
	
	public final String getDefaultCacheFile()
	{
		return mCacheDir + "/" + this.DEF_CACHE_FILE;
	}
	
	public final String getDebugTempFile(String suffix)
	{
		return mCacheDir + "/" + "dbg_tmp" + suffix;
	}
	
}
