/*
 * Adapts a CHM book to the reader's stream interface, backed by a static Chm archive and a
 * ChmChapterParser that every instance shares. The constructor stops any work those shared objects
 * were doing, loads the book's saved state and bookmarks from the database, and starts the
 * StreamServer. readDirectory then runs myRun on a worker thread; mOpenState 1 selects a full
 * open, and any other value skips straight to contents parsing, with progress posted through
 * sendMessage. Pages reach the WebView either as files extracted into the Chm cache directory
 * (getStream) or served over the local server (writeStream), and getPath picks between the two.
 * Chapter navigation matches the WebView URL against chapter paths by substring.
 */
package com.vellelor.iReader.stream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.Chapters;
import vellelor.book.chm.Chm;
import vellelor.book.chm.ChmChapter;
import vellelor.book.chm.ChmChapterParser;
import vellelor.book.chm.Entry;

import com.vellelor.iReader.data.BookmarkItem;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.listener.OnChapterClickListener;
import com.vellelor.iReader.ui.activity.HtmlBrowserA;
import com.vellelor.iReader.ui.dialog.ChmChapterD;
import com.vellelor.iReader.ui.provider.HtmlContentProvider;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.logging.Level;

public final class ChmStream extends FileStream
{
	/**
	 * Class-wide state, so opening a new ChmStream stops whatever the previous book had running on
	 * these objects.
	 */
	public static Chm gChm;
	public static ChmChapterParser gChapterParser;
	
	ChmChapterD mChapterDialog;
	boolean mHasHHCFile;
	Entry mCurEntry;
	
	static
	{
		gChapterParser = new ChmChapterParser();
		gChm = new Chm();
	}
	
	public ChmStream(String file, Context context)
	{
		super(file, context);
		gChm.stop();
		gChapterParser.stop();
		mHasHHCFile = false;
		mBookItem.setChmLastDirLevel(0);
		mBookItem.setChmLastDirIndex(0);
		mBookItem.setChmLastSelectedIndex(65535);
		mBookItem.setType(1);
		mData.mDBAdapter.open();
		mData.mDBAdapter.getItem(file, mBookItem);
		mBookItem.mBookmarks = mData.mDBAdapter.queryAllBookmarks(mBookItem.mID);
		mData.mDBAdapter.close();
		mData.mRefreshRecentList = true;
		// The 65535 set above is not -1, so unless getItem replaces it with -1 the restore flag is
		// set even without a saved page.
		if(mBookItem.mLastPage!=null || -1!=mBookItem.getChmLastSelectedIndex())
		{
			mBookItem.mRestoreLastStatus = true;
		}
		// A non-null last page makes readDirectory take its quick branch once the archive is open
		// without contents.
		if(mBookItem.mLastPage==null)
			mBookItem.mLastPage = "/";
		
		StreamServer server = StreamServer.getInstance();
		server.start(this, 0);
	}
	
	public void open(Handler handler)
	{
		readDirectory(mBookItem.getChmLastDirLevel(), mBookItem.getChmLastDirIndex(), handler);
	}
	
	public boolean isOpen(String file)
	{
		return (file!=null && gChm.isOpen(file));
	}
	
	public boolean isOpen()
	{
		return gChm.isOpen();
	}
	
	public void close()
	{
		super.close();
		gChm.stop();
		try
		{
			gChm.close();
		}
		catch(IOException e)
		{	
			
		}
		
	}
	
	public void save(Object obj, float lastX, float lastY)
	{
		WebView view = (WebView)obj;
		if(view!=null)
		{
			// Strips the cache directory or the local server address so the saved page is
			// archive-relative. If localAddr is X and the URL is X + "/a/b.htm", the +1 drops the
			// slash and leaves "a/b.htm".
			String page = view.getOriginalUrl();
			String localAddr = StreamServer.getInstance().getHttpAddr();
			int idx = page.indexOf(gChm.getChmCacheDir());
			if(-1!=idx)
				page = page.substring(idx+gChm.getChmCacheDirLen());
			else
			{
				idx = page.indexOf(localAddr);
				if(-1!=idx)
					page = page.substring(idx+localAddr.length()+1);
			}
			String title = view.getTitle();
			if(title!=null)
				mBookItem.mLastPageTitle = title;
			// The page path is a title of last resort, used only when neither the view nor an
			// earlier save supplied one.
			if(mBookItem.mLastPageTitle==null)
				mBookItem.mLastPageTitle = page;
			mBookItem.mLastPage = page;
			mBookItem.setLastX(lastX);
			mBookItem.setLastY(lastY);
			mBookItem.setLastDate();
			saveToDB();
		}
	}
	
	public boolean readLastDirectory(Handler handler)
	{
		return readDirectory(mBookItem.getChmLastDirLevel(), mBookItem.getChmLastDirIndex(), handler);
	}
	
	public boolean readDirectory(int dirLevel, int dirIdx, Handler handler)
	{
		if(mHandler!=handler)
		{
			setHandler(handler);
		}
		boolean isOpen = gChm.isOpen(mBookItem.mFile);
		// With the archive open and no contents file, the html list is rebuilt from the last page
		// on the calling thread and completion (0) is reported at once.
		if(isOpen && !mHasHHCFile && mBookItem.mLastPage!=null)
		{
			gChm.getHtmlList(gChapterParser.getChapterList(), mBookItem.mLastPage);
			sendMessage(0);
		}
		else if(mBookItem.getChmLastDirLevel()!=dirLevel || mBookItem.getChmLastDirIndex()!=dirIdx
				|| mThread==null || !mThread.isAlive() || !isOpen)
		{
			// A running load is interrupted before it is replaced, and the new level and index are
			// stored first so myRun parses the requested position.
			if(mThread!=null)
				mThread.interrupt();
			mBookItem.setChmLastDirLevel(dirLevel);
			mBookItem.setChmLastDirIndex(dirIdx);
			if(!isOpen)
				mOpenState = 1;
			else
				mOpenState = 5;
			mThread = new Thread(this);
			mThread.start();
		}
		return true;
	}
	
	public String setCharset(Handler handler, String charset)
	{
		// "auto" resolves to the charset the archive itself reports.
		if(charset.equals("auto"))
		{
			mBookItem.mCharset = gChm.getCharset();
		}
		else
			mBookItem.mCharset = charset;
		return mBookItem.mCharset;
	}
	
	public String getCharset()
	{
		if(mBookItem!=null && mBookItem.mCharset!=null)
			return mBookItem.mCharset;
		else
			return gChm.getCharset();
	}
	
	public int myRun()
	{
		try
		{
			// Codes mark each stage: 1 before init, 3 before enumerating the contents file, 4
			// before parsing it, 5 before parsing a directory, and 0 at the end; negative codes
			// and 2 end the run with -1, except -4 and -3, which carry on without contents.
			if(mOpenState==1)
			{
				sendMessage(1);
				gChm.init(mBookItem.mFile, mData.mCacheDir);
				// The read runs only while gChm isn't stopped; a failed read reports 2 and aborts.
				if(!gChm.isStop() && !gChm.read(false))
				{
					sendMessage(2);
					return -1;
				}
				if(mBookItem.mCharset==null)
					mBookItem.mCharset = gChm.getCharset();
				if(!gChm.hasHHCFile())
					sendMessage(-4);
				else
				{
					sendMessage(3);
					mHasHHCFile = gChm.enumerateHHCFile(mData.getDefaultHHCFile());
					if(!mHasHHCFile)
					{
						sendMessage(-3);
					}
					else
					{
						sendMessage(4);
						if(!gChm.isStop() && !gChapterParser.parseUL(mData.getDefaultHHCFile(), gChm.getCharset()))
						{
							sendMessage(-2);
							return -1;
						}
					}
				}
				// A book with a negative ID has no database row yet, so one is written here.
				mBookCache.saveCache();
				if(mBookItem.mID<0)
					saveToDB();
			}
			// Without a usable contents file a flat html list stands in for chapters; otherwise
			// the stored level and index are parsed.
			if(!gChm.hasHHCFile() || !mHasHHCFile)
			{
				gChm.getHtmlList(gChapterParser.getChapterList());
			}
			else
			{
				sendMessage(5);
				gChapterParser.parseHHC(mBookItem.getChmLastDirLevel(), mBookItem.getChmLastDirIndex());
			}
		}
		catch(IOException e)
		{
			UserData.getLogger().log(Level.WARNING, "IOException in run():"+e);
			sendMessage(-20);
			return -1;
		}
		sendMessage(0);
		return 0;
	}
	
	
	public String getStream(String stream) throws UnsupportedEncodingException
	{
		UserData data  = UserData.getInstance();
		// Turns an archive path into an absolute cache path, adding a '/' when missing: "a/b.htm"
		// becomes the cache directory + "/a/b.htm".
		if(-1==stream.indexOf(gChm.getChmCacheDir()))
		{
			if('/'!=stream.charAt(0))
				stream = gChm.getChmCacheDir()+'/'+stream;
			else
				stream = gChm.getChmCacheDir() + stream;
		}
			
		long size = 0;
		File file = new File(stream);
		// The size of any existing extracted copy is passed to the write calls; it is 0 when the
		// file is absent.
		if(file.exists())
			size = file.length();

		// Back to an archive-relative name for the Chm write calls; the +1 drops the separating
		// slash.
		stream = stream.substring(gChm.getChmCacheDirLen()+1);
		int index = stream.lastIndexOf('#');
		int index1 = stream.lastIndexOf('/');
		// A '#' fragment is cut off only when no '/' follows it.
		if(-1!=index && index>index1)
			stream = stream.substring(0,index);
		// The case-insensitive match on ".htm" also catches ".html" and ".HTM" names.
		index = stream.toLowerCase().lastIndexOf(".htm");
		String path = null;
		try
		{
			if(-1!=index)
			{
				gChm.writeHtmlFile(stream, size, null);
				if(data.mHtmlSettings.mPageLayoutEnable)
					reformatHtml(file.getAbsolutePath());
			}
			else
			{
				gChm.writeOtherFile(stream, size, null);
			}
			path = file.getAbsolutePath();
		}
		catch(IOException e)
		{
			
		}
		// Null when extraction threw an IOException.
		return path;
	}

	/**
	 * Synchronized because concurrent server requests share mCurEntry and the single default
	 * stream file used for reformatting.
	 */
	public synchronized boolean writeStream(OutputStream os, String orgStream) throws IOException
	{
		// Percent escapes in the request are undone before the archive lookup.
		String stream = Uri.decode(orgStream);
		
		Entry entry = gChm.getEntry(stream);
		if(entry == null)
		{
			StreamConnection.send404Response(os, stream);
		}
		else
		{
			String contentType = StreamConnection.getContentType(stream);
			// Only html entries become current, so bookmarks made while images or styles load
			// still point at the page.
			if(contentType.equals("text/html"))
				mCurEntry = entry;
			if(mData.mHtmlSettings.mPageLayoutEnable && contentType.equals("text/html"))
			{
				// The declared length is the entry length plus 2048 bytes, which leaves headroom
				// for the reformatted html.
				StreamConnection.sendOkResponse(os, entry.length+2048, contentType);
				String file = UserData.getInstance().getDefaultStreamFile();
				gChm.writeHtmlFile(stream, 0, file);
				reformatHtml(os, file);
			}
			else
			{
				StreamConnection.sendOkResponse(os, entry.length, contentType);
				gChm.writeObject(os, entry);
			}
		}
		return true;
		
	}
	
	/**
	 * Returns the first chapter path that isn't blank, ".." or "/", and falls back to the
	 * archive's own index page.
	 */
	public String getIndexHtml()
	{
		ArrayList<AbsChapter> list = gChapterParser.getChapterList();
		int size = list.size();
		for(int i=0;i<size;i++)
		{
			ChmChapter chapter = (ChmChapter)list.get(i);
			String s = chapter.getPath();
			if(s!=null && s.length()>0)
			{
				s = s.trim();
				if(s.length()>0 && !s.equals("..") && !s.equals("/"))
				{
					return s;
				}
			}
		}
		return gChm.getIndexHtml();
	}
	
	public int getType()
	{
		return 1;
	}
	
	public String getPath(String stream)
	{
		String path = null;
		StreamServer server = StreamServer.getInstance();
		if(stream==null)
			stream = "";
		// Without the server a file cache path is used; with it, the address and stream are joined
		// with exactly one slash.
		if(!server.isStarted())
		{
			path = gChm.getFileCachePath(stream);
		}
		else
		{
			if(stream.length()>0 && stream.charAt(0)!='/')
				path = server.getHttpAddr() + "/" + stream;
			else
				path = server.getHttpAddr() + stream;
		}
		return path;
	}
	
	public boolean canBack()
	{
		return true;
	}
	
	public boolean canForward()
	{
		return true;
	}
	
	public boolean canBookmark()
	{
		return true;
	}
	
	public String getBookmarkName(String name, float posY)
	{
		if(name==null && mCurEntry!=null)
			name = mCurEntry.getFileName();
		if(name==null)
			name = "bookmark";
		return name;
	}
	
	public boolean addBookmark(String name, float posX, float posY)
	{
		if(mCurEntry==null)
			return false;
		BookmarkItem itemDB;
		if(mBookItem.mBookmarks==null)
		{
			mBookItem.mBookmarks = new ArrayList<BookmarkItem>();
		}
		// Each book holds at most 100 bookmarks.
		if(mBookItem.mBookmarks.size()>=100)
			return false;
		itemDB = new BookmarkItem();
		itemDB.mName = name;
		itemDB.setChmDirLevel(mBookItem.getChmLastDirLevel());
		itemDB.setChmDirIndex(mBookItem.getChmLastDirIndex());
		itemDB.mLastX = posX;
		itemDB.mLastY = posY;
		itemDB.mBookID = mBookItem.mID;
		// The archive path of the current page is stored so openBookmark can rebuild a URL through
		// getPath.
		itemDB.mPath = mCurEntry.path;
		Calendar today = Calendar.getInstance();
		itemDB.mDate = today.getTimeInMillis();
		mData.mDBAdapter.open();
		itemDB.mID = mData.mDBAdapter.insertBookmark(itemDB);
		mData.mDBAdapter.close();
		// A negative row ID means the insert failed, and the bookmark is not added to the
		// in-memory list.
		if(itemDB.mID<0)
			return false;
		mBookItem.mBookmarks.add(itemDB);
		return true;
	}
	
	public void removeBookmark(long id)
	{
		// Only the database row is deleted; mBookItem.mBookmarks is left unchanged.
		if(id>=0)
		{
			mData.mDBAdapter.open();
			mData.mDBAdapter.deleteBookmark(id);
			mData.mDBAdapter.close();
		}
	}
	
	public void removeAllBookmarks()
	{
		mData.mDBAdapter.open();
		mData.mDBAdapter.deleteBookmarks(mBookItem.mID);
		mData.mDBAdapter.close();
	}
	
	public Intent openBookmark(Context context, BookmarkItem item)
	{
		Intent intent = null;
		if(item==null || context==null)
			return intent;
		intent = new Intent(context, HtmlBrowserA.class);
		String path = item.mPath;
		intent.putExtra("URL", getPath(path));
		intent.putExtra("FileName", mBookItem.mFile);
		intent.putExtra("LastX", item.mLastX);
		intent.putExtra("LastY", item.mLastY);
		return intent;
	}
	
	public void showChapterDialog(Context context, View view, OnChapterClickListener listener)
	{
		if(mChapterDialog == null)
			mChapterDialog = new ChmChapterD(context,view);
		mChapterDialog.setView(view);
		mChapterDialog.setItemClickListener(listener);
		mChapterDialog.show();
	}
	
	public void closeChapterDialog()
	{
		if(mChapterDialog!=null)
			mChapterDialog.dismiss();
	}
	
	public ArrayList<AbsChapter> getChapterList()
	{
		// The parser's list is wrapped on the first call, and that same wrapper is returned
		// afterwards.
		if(mChapters==null)
		{
			mChapters = new Chapters(gChapterParser.getChapterList());
		}
		return mChapters.mChapterList;
	}
	
	public int getChapterCount()
	{
		ArrayList<AbsChapter> array = getChapterList();
		return array==null?0:array.size();
	}
	
	public boolean canExtractChapter()
	{
		return false;
	}
	
	/**
	 * Returns 0 for the first chapter, 2 for the last, 1 for any other and -1 for no match. With
	 * three chapters a match at index 2 gives 2, and a single-chapter book always gives 0.
	 */
	public int getChapterNavigation(View view)
	{
		if(view!=null)
		{
			String url = ((WebView)view).getUrl();
			String oriUrl = url;
			if(url!=null)
				url = URLDecoder.decode(url);
			ArrayList<AbsChapter> array = getChapterList();
			if(url!=null && array!=null)
			{
				int size = array.size();
				for(int i=0;i<size;i++)
				{
					String s = array.get(i).getPath();
					if(s!=null)
					{
						if(url.indexOf(s)>-1 || oriUrl.indexOf(s)>-1)
						{
							if(i==0)
								return 0;
							else if(i<size-1)
								return 1;
							else
								return 2;
						}
					}
				}				
			}
		}
		return -1;
	}
	
	public int openNextChapter(View view)
	{
		if(view!=null)
		{
			WebView wv = (WebView)view;
			String url = ((WebView)view).getUrl();
			String oriUrl = url;
			url = URLDecoder.decode(url);
			ArrayList<AbsChapter> array = getChapterList();
			if(url!=null && array!=null)
			{
				int size = array.size();
				for(int i=0;i<size;i++)
				{
					String s = array.get(i).getPath();
					// The last chapter is never treated as the current one, so there the method
					// returns -1. The returned index is the next chapter's even when its path is
					// empty and nothing loads.
					if(s!=null && i+1<size)
					{
						if(url.indexOf(s)>-1 || oriUrl.indexOf(s)>-1)
						{
							++i;
							s = array.get(i).getPath();
							if(s!=null && s.length()>0)
							{
								url = HtmlContentProvider.getURI(getPath(s));
								wv.loadUrl(url);
							}
							return i;
						}
					}
				}				
			}
		}
		return -1;
	}
	
	public int openPreChapter(View view)
	{
		if(view!=null)
		{
			WebView wv = (WebView)view;
			String url = ((WebView)view).getUrl();
			String oriUrl = url;
			url = URLDecoder.decode(url);
			ArrayList<AbsChapter> array = getChapterList();
			if(url!=null && array!=null)
			{
				int size = array.size();
				for(int i=0;i<size;i++)
				{
					String s = array.get(i).getPath();
					// Index 0 is skipped, so on the first chapter there is no previous chapter and
					// the result is -1.
					if(s!=null && i>0)
					{
						if(url.indexOf(s)>-1 || oriUrl.indexOf(s)>-1)
						{
							--i;
							s = array.get(i).getPath();
							if(s!=null && s.length()>0)
							{
								url = HtmlContentProvider.getURI(getPath(s));
								wv.loadUrl(url);
							}
							return i;
						}
					}
				}				
			}
		}
		return -1;
	}
	
	/**
	 * The first chapter whose path occurs anywhere in the decoded or raw URL wins, so list order
	 * decides between overlapping paths.
	 */
	public int locateChapter(View view)
	{
		WebView wv = (WebView)view;
		ArrayList<AbsChapter> array = getChapterList();
		if(view!=null && array!=null)
		{
			String url = wv.getUrl();
			String oriUrl = url;
			url = URLDecoder.decode(url);
			if(url!=null)
			{
				int size = array.size();
				for(int i=0;i<size;i++)
				{
					String s = array.get(i).getPath();
					if(s!=null)
					{
						if(url.indexOf(s)>-1 || oriUrl.indexOf(s)>-1)
							return i;
					}
				}				
			}
		}
		return -1;
	}
	
	public boolean openChapter(AbsChapter chapter, View view)
	{
		if(chapter!=null)
		{
			String path = chapter.getPath();
			if(path!=null&&path.length()>0)
			{
				WebView wv = (WebView)view;
				path = HtmlContentProvider.getURI(getPath(path));
				wv.loadUrl(path);
				return true;
			}
		}
		return false;
	}

}
