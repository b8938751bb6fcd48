package com.vellelor.iReader.stream;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import vellelor.book.chapter.AbsChapter;
import vellelor.book.chapter.ChapterItem;
import vellelor.book.chapter.Chapters;
import vellelor.book.chapter.LChapterItem;
import vellelor.book.pdb.Pdb;
import vellelor.book.pdb.PdbException;
import vellelor.book.pdb.Reader;

import com.vellelor.iReader.core.block.Page;
import com.vellelor.iReader.core.reader.TextReader;
import com.vellelor.iReader.data.UserData;
import com.vellelor.iReader.ui.activity.HtmlBrowserA;
import com.vellelor.iReader.ui.activity.RalvoLiaA;
import com.vellelor.iReader.ui.extension.view.BookView;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.zip.DataFormatException;

/**
 * A PDB/Mobipocket book. Opening extracts its text records; HTML books are then rewritten into a
 * cleaned HTML file plus a plain text file with the chapters of both. Read as text, the plain file
 * goes to the text reader ("/PDB_byte_<pos>"); read as HTML, the local stream server serves one
 * chapter of the HTML file per page ("/PDB_page_<n>") and the pictures by number.
 */
public class PdbStream extends TextStream
{
	public static final Pdb gPdb = new Pdb();
	public int mCurPageNo;

	public PdbStream(String path, Context context)
	{
		super(path, context);
		mContext = context;
		mBookItem.setType(5);
		mData.mDBAdapter.open();
		mData.mDBAdapter.getItem(path, mBookItem);
		mBookItem.mBookmarks = mData.mDBAdapter.queryAllBookmarks(mBookItem.mID);
		trySaveToDB();
		mData.mDBAdapter.close();
		mData.mRefreshRecentList = true;
		if (mBookItem.mLastPage != null)
			mBookItem.mRestoreLastStatus = true;
		gPdb.stop();
		StreamServer.getInstance().start(this, 0);
	}

	static String rawFile()  { return UserData.getInstance().mCacheDir + "/pdb_raw.htm"; }
	static String htmlFile() { return UserData.getInstance().mCacheDir + "/pdb_book.htm"; }
	static String textFile() { return UserData.getInstance().mCacheDir + "/pdb_book.txt"; }

	public boolean isOpen()
	{
		return gPdb.isOpen();
	}

	public boolean isOpen(String path)
	{
		return gPdb.isOpen(path);
	}

	public void close()
	{
		super.close();
		gPdb.stop();
		try
		{
			gPdb.close();
			if (mRandomStream != null)
				mRandomStream.close();
		}
		catch (IOException e)
		{
		}
		mRandomStream = null;
	}

	public int getType()
	{
		return mBookItem.getType();
	}

	/**
	 * Reads the book. Sends 1 at the start, 7 once a cover is written, -8 (with the encryption
	 * version) for an encrypted book, 2 or -20/-21 on failure and 0 when the book can be shown.
	 */
	public synchronized int myRun()
	{
		UserData ud = UserData.getInstance();
		sendMessage(1);
		try
		{
			gPdb.init(mBookItem.mFile, ud.mCacheDir);
			gPdb.read();
			Reader reader = gPdb.mReader;
			mBookItem.setType("Mobipocket PDB".equals(reader.getBookTypeDesc()) ? 6 : 5);
			if (reader.hasDRM())
			{
				sendMessage(-8, reader.getDRMVersion(), 0);
				return -1;
			}
			if (!mBookCache.loadCache() || !new File(textFile()).exists())
			{
				if (!gPdb.extractHtml(rawFile()))
				{
					sendMessage(2);
					return -1;
				}
				if (reader.isHtmlData())
				{
					reader.htmlToHtmlTxt(rawFile(), htmlFile(), textFile());
				}
				else
				{
					File txt = new File(textFile());
					txt.delete();
					new File(rawFile()).renameTo(txt);
				}
				if (!mBookItem.mEnableSetting.isBookCoverCustomized() && !mBookItem.hasBookCover())
				{
					String coverFile = ud.mCoverDir + "." + mBookItem.mMD5 + ".cover";
					if (reader.writeCover(coverFile))
					{
						createThumnail(coverFile);
						mBookItem.hasBookCover(true);
						sendMessage(7);
					}
				}
				mBookCache.saveCache();
			}
			if (!mBookItem.mEnableSetting.isMetaDataEdited())
			{
				if (reader.getAuthor() != null)
					mBookItem.mAuthor = reader.getAuthor();
				if (reader.getTitle() != null && reader.getTitle().length() > 0)
					setBookName(reader.getTitle(), false);
			}
			if (mBookItem.mID < 0)
				saveToDB();
			sendMessage(0);
		}
		catch (PdbException e)
		{
			UserData.getLogger().log(Level.WARNING, "PdbException in run():" + e);
			sendMessage(2);
			return -1;
		}
		catch (IOException e)
		{
			UserData.getLogger().log(Level.WARNING, "IOException in run():" + e);
			sendMessage(-20);
			return -1;
		}
		catch (DataFormatException e)
		{
			UserData.getLogger().log(Level.WARNING, "DataFormatException in run():" + e);
			sendMessage(-21);
			return -1;
		}
		return 0;
	}

	/** Opens the plain text file for the text reader, detecting its charset. */
	public void prepare() throws IOException
	{
		if (mRandomStream != null)
			mRandomStream.close();
		mRandomStream = new RandomAccessFile(textFile(), "r");
		mFileSize = mRandomStream.length();
		mMapBuffer = mRandomStream.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, mFileSize);
		String declared = gPdb.getCharset();
		mDetectedCharset = declared != null ? declared : new CharsetDetector("GBK").detect(mRandomStream, 4096);
		if (mBookItem.mCharset == null || mBookItem.mCharset.equals("auto"))
			mBookItem.mCharset = mDetectedCharset;
		mReader = new TextReader(mMapBuffer, mBookItem.mCharset, mFileSize);
	}

	/** The screen that shows the book: the text reader, or the browser for HTML read as HTML. */
	public Intent getBrowser(Context context)
	{
		boolean asHtml = gPdb.mReader.isHtmlData() && mBookItem.getViewAs() == 2;
		boolean restore = mBookItem.mRestoreLastStatus && mBookItem.mLastPage != null;
		mBookItem.mRestoreLastStatus = false;
		Intent intent;
		if (asHtml)
		{
			intent = new Intent(context, HtmlBrowserA.class);
			String page = restore && mBookItem.mLastPage.startsWith("/PDB_page_") ? mBookItem.mLastPage : "/PDB_page_0";
			intent.putExtra("URL", getPath(page));
			if (restore)
			{
				intent.putExtra("LastX", mBookItem.getLastX());
				intent.putExtra("LastY", mBookItem.getLastY());
			}
		}
		else
		{
			intent = new Intent(context, RalvoLiaA.class);
			String page = restore && mBookItem.mLastPage.startsWith("/PDB_byte_") ? mBookItem.mLastPage : "/PDB_byte_0";
			intent.putExtra("Path", page);
			intent.putExtra("LastY", restore ? mBookItem.getLastY() : 0f);
		}
		intent.putExtra("FileName", mBookItem.mFile);
		return intent;
	}

	/** Chapters can be cut out of the plain text only. */
	public boolean canExtractChapter()
	{
		return !isHtmlView();
	}

	public boolean canViewAsHtml()
	{
		return gPdb.mReader != null && gPdb.mReader.isHtmlData();
	}

	boolean isHtmlView()
	{
		return canViewAsHtml() && mBookItem.getViewAs() == 2;
	}

	/** A server URL for pages and pictures; text positions stay as they are. */
	public String getPath(String stream)
	{
		if (stream == null || stream.startsWith("/PDB_byte_"))
			return stream;
		StreamServer server = StreamServer.getInstance();
		return server.getHttpAddr() + (stream.startsWith("/") ? stream : "/" + stream);
	}

	/**
	 * "/PDB_byte_<pos>" moves the text reader and gives ""; "/PDB_page_<n>" selects page n and
	 * gives the HTML file. Anything else gives null.
	 */
	public String getStream(String path)
	{
		if (path == null)
			return null;
		int tag = path.lastIndexOf('_');
		if (tag == -1)
			return null;
		try
		{
			int n = Integer.parseInt(path.substring(tag + 1));
			if (path.startsWith("/PDB_byte_") && mReader != null)
			{
				mReader.position(n);
				return "";
			}
			if (path.startsWith("/PDB_page_"))
			{
				mCurPageNo = n;
				return htmlFile();
			}
		}
		catch (NumberFormatException e)
		{
			UserData.getLogger().log(Level.SEVERE, "NumberFormatException: " + e + " path:" + path);
		}
		return null;
	}

	/** Serves one HTML page, or a picture by its number, to the local server's client. */
	public synchronized boolean writeStream(OutputStream os, String uri) throws IOException
	{
		uri = Uri.decode(uri);
		if (uri.startsWith("/PDB_page_"))
		{
			ArrayList<AbsChapter> pages = gPdb.mContent.mHtmlChapters;
			String file = getStream(uri);
			File html = new File(htmlFile());
			if (file == null || !html.exists())
			{
				StreamConnection.send404Response(os, uri);
				return true;
			}
			long start = 0, end = html.length();
			if (mCurPageNo >= 0 && mCurPageNo < pages.size())
			{
				start = Math.min(pages.get(mCurPageNo).getOffset(), end);
				if (mCurPageNo + 1 < pages.size())
					end = Math.max(start, Math.min(pages.get(mCurPageNo + 1).getOffset(), end));
			}
			StreamConnection.sendOkResponse(os, end - start, "text/html");
			RandomAccessFile in = new RandomAccessFile(html, "r");
			try
			{
				byte[] buf = new byte[4096];
				in.seek(start);
				for (long left = end - start; left > 0; )
				{
					int n = in.read(buf, 0, (int) Math.min(buf.length, left));
					if (n <= 0)
						break;
					os.write(buf, 0, n);
					left -= n;
				}
			}
			finally
			{
				in.close();
			}
			return true;
		}
		ByteArrayOutputStream image = new ByteArrayOutputStream();
		if (gPdb.mReader != null && gPdb.mReader.extractImage(image, uri, false))
		{
			StreamConnection.sendOkResponse(os, image.size(), imageType(image.toByteArray()));
			image.writeTo(os);
		}
		else
		{
			StreamConnection.send404Response(os, uri);
		}
		return true;
	}

	static String imageType(byte[] b)
	{
		if (b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8)
			return "image/jpeg";
		if (b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G')
			return "image/png";
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F')
			return "image/gif";
		if (b.length > 1 && b[0] == 'B' && b[1] == 'M')
			return "image/bmp";
		return "application/octet-stream";
	}

	/** Text: the reading position of the page; HTML: the page number and scroll position. */
	public void save(Object obj, float lastX, float lastY)
	{
		if (obj instanceof BookView)
		{
			Page page = ((BookView) obj).getPage();
			mBookItem.mLastPage = "/PDB_byte_" + page.getReadingPosition();
			mBookItem.setLastY(page.getReadingPercent());
			mBookItem.mLastPageTitle = page.getSummary(100);
		}
		else if (obj instanceof WebView)
		{
			mBookItem.mLastPage = "/PDB_page_" + mCurPageNo;
			mBookItem.setLastX(lastX);
			mBookItem.setLastY(lastY);
			String title = ((WebView) obj).getTitle();
			if (title != null)
				mBookItem.mLastPageTitle = title;
		}
		else
			return;
		mBookItem.setLastDate();
		saveToDB();
	}

	public int getCurrentSeek(int bottom)
	{
		if (isHtmlView())
			return mCurPageNo;
		return mMapBuffer == null || mFileSize <= 0 ? 0
				: (int) (Math.min(mFileSize, Math.max(0, mMapBuffer.position() + bottom)) * 10000L / mFileSize);
	}

	public int getSeekMax()
	{
		return isHtmlView() ? Math.max(0, gPdb.mContent.mHtmlChapters.size() - 1) : 10000;
	}

	public String getPageHintInfo(Context context, int bottom)
	{
		if (isHtmlView())
			return (mCurPageNo + 1) + "/" + Math.max(1, gPdb.mContent.mHtmlChapters.size());
		return String.format("%s%%", mDecimalFmt.format(getCurrentSeek(bottom) / 100f));
	}

	public String setCharset(Handler handler, String charset)
	{
		if (charset.equals("auto"))
			charset = mDetectedCharset;
		if (charset != null && !charset.equals(mBookItem.mCharset))
		{
			mBookItem.mCharset = charset;
			if (mReader != null)
				mReader.setCharset(charset);
		}
		return charset;
	}

	public ArrayList<AbsChapter> getChapterList()
	{
		if (mChapters == null)
		{
			ArrayList<AbsChapter> list = isHtmlView() ? gPdb.mContent.mHtmlChapters : gPdb.mContent.mTxtChapters;
			if (list.size() > 0)
				mChapters = new Chapters(list, false);
		}
		return mChapters == null ? null : mChapters.mChapterList;
	}

	public boolean openChapter(AbsChapter chapter, View view)
	{
		if (!(view instanceof WebView))
			return super.openChapter(chapter, view);
		int index = gPdb.mContent.mHtmlChapters.indexOf(chapter);
		return index >= 0 && openPage((WebView) view, index);
	}

	final boolean openPage(WebView view, int index)
	{
		if (index < 0 || index >= gPdb.mContent.mHtmlChapters.size())
			return false;
		mCurPageNo = index;
		view.loadUrl(getPath("/PDB_page_" + index));
		return true;
	}

	public int locateChapter(View view)
	{
		return view instanceof WebView ? mCurPageNo : super.locateChapter(view);
	}

	public int getChapterNavigation(View view)
	{
		if (!(view instanceof WebView))
			return super.getChapterNavigation(view);
		int last = gPdb.mContent.mHtmlChapters.size() - 1;
		return mCurPageNo <= 0 ? 0 : (mCurPageNo >= last ? 2 : 1);
	}

	public int openNextChapter(View view)
	{
		if (!(view instanceof WebView))
			return super.openNextChapter(view);
		return openPage((WebView) view, mCurPageNo + 1) ? mCurPageNo : -1;
	}

	public int openPreChapter(View view)
	{
		if (!(view instanceof WebView))
			return super.openPreChapter(view);
		return openPage((WebView) view, mCurPageNo - 1) ? mCurPageNo : -1;
	}

	/** The chapters of both views, so a reopen needs no extraction. */
	public boolean saveCache(DataOutput out)
	{
		try
		{
			out.writeLong(gPdb.mContentLen);
			writeChapters(out, gPdb.mContent.mTxtChapters);
			writeChapters(out, gPdb.mContent.mHtmlChapters);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean loadCache(DataInput in)
	{
		try
		{
			long length = in.readLong();
			ArrayList<AbsChapter> txt = readChapters(in, false);
			ArrayList<AbsChapter> html = readChapters(in, true);
			gPdb.mContentLen = length;
			gPdb.mContent.reset();
			gPdb.mContent.mTxtChapters.addAll(txt);
			gPdb.mContent.mHtmlChapters.addAll(html);
			gPdb.mContent.mIsChapter = txt.size() > 0;
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	static void writeChapters(DataOutput out, ArrayList<AbsChapter> list) throws IOException
	{
		out.writeInt(list.size());
		for (AbsChapter c : list)
		{
			out.writeUTF(c.getName() == null ? "" : c.getName());
			out.writeLong(c.getOffset());
			out.writeLong(c.getLength());
		}
	}

	static ArrayList<AbsChapter> readChapters(DataInput in, boolean withLength) throws IOException
	{
		int n = in.readInt();
		if (n < 0 || n > 1000000)
			throw new IOException("bad chapter count " + n);
		ArrayList<AbsChapter> list = new ArrayList<AbsChapter>(n);
		for (int i = 0; i < n; i++)
		{
			String name = in.readUTF();
			long offset = in.readLong();
			long length = in.readLong();
			list.add(withLength ? new LChapterItem(name, offset, length) : new ChapterItem(name, offset));
		}
		return list;
	}
}
