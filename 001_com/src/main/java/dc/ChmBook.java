/*
 * Serves a CHM book through a local HTTP proxy. openBook parses the archive and catalog, then
 * reports the start URL to the parse handler. writeResource answers each proxied request from
 * chmParser and adds a scroll-script tag to HTML pages. Page locations are the paths that
 * extractPath cuts out of the WebView's URL; saveReadPosition, the bookmark methods and
 * findChapter all key on that path and ignore external URLs. chmParser and chmIndex are shared by
 * these calls and cancelled by close.
 */
package dc;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import c7.HttpHelper;
import c7.VideoProxyManager;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.LOG;

import gc.TextSegment;
import z6.ChapterNode;
import z6.ChmCatalog;
import z6.ChmFileEntry;
import z6.ChmReader;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChmBook extends ParserBook {

	/**
	 * book.mType is set to 3 again after the base constructor, which covers records loaded from
	 * the database; the book then registers itself with the proxy manager.
	 */
	public ChmBook(String localPath) {
		super(localPath);
		book.mType = 3;
		VideoProxyManager.getInstance().register(this, 0);
	}

	/**
	 * Chapter list returned by getChapters, filled by parseContent from either the parser or the
	 * cached catalog.
	 */
	public ChmCatalog chmIndex = new ChmCatalog();
	public ChmReader chmParser = new ChmReader();

	/**
	 * Script served under the name referenced by scriptTag. initialize() starts a timer that
	 * scrolls the window by 1 pixel every 60 ms, and sc() stops it.
	 */
	public static String scrollScript = "var currentpos, timer; \r\n"
			+ " function initialize() {\r\n" + " timer = setInterval(\"scrollwindow()\", 60); }\r\n  function sc() {\r\n"
			+ " clearInterval(timer);\r\n" + " }\r\n  function scrollwindow() {\r\n  window.scrollBy(0, 1);\r\n   }\r\n";

	/**
	 * Resolved URL of the stored read position, set by openBook.
	 */
	public String lastPosition2;
	/**
	 * True when a default entry exists and a catalog cache file is present; parseContent then
	 * reads chapters from that cache.
	 */
	public boolean isExternalSource;
	/**
	 * Last HTML entry served by writeResource.
	 */
	public ChmFileEntry lastEntry;

	/**
	 * Prepended to every HTML response so pages load the scroll script.
	 */
	public static String scriptTag = "<script src='ZHANGYUEscroll.js'></script>";

	@Override
	public ArrayList<ChapterItem> getChapters(boolean needRefresh) {
		return chmIndex.getChapters();
	}

	/**
	 * Synchronized so proxy requests don't interleave on the shared chmParser. After the name is
	 * URL-decoded, each request takes one of four paths: the script name gets the script body, a
	 * name with no entry gets a not-found reply, HTML entries get the script tag before their
	 * data, and anything else is written straight from the archive. Always returns true.
	 */
	@Override
	public synchronized boolean writeResource(OutputStream os, String fileName, int startPos, int range) throws IOException {
		fileName = Uri.decode(fileName);

		// 原文件内容位置
		ChmFileEntry entry = chmParser.findEntry(fileName);
		if ("/ZHANGYUEscroll.js".equals(fileName)) {
			// Encoded with the charset name the parser reports through getOutputDir(), the same
			// value parseContent stores as the default charset.
			byte bytes[] = scrollScript.getBytes(chmParser.getOutputDir());

			HttpHelper.writeHeader(os, bytes.length, "application/x-javascript");
			os.write(bytes);
			os.flush();
		} else {
			if (entry == null) {
				HttpHelper.writeNotFound(os, fileName);
			} else {
				String mime = HttpHelper.getMimeType(fileName);

				if (mime.equals("text/html")) {
					byte bytes[] = scriptTag.getBytes(chmParser.getOutputDir());
					// The tag's byte count is added to the declared length because those bytes are
					// written ahead of the entry data.
					HttpHelper.writeHeader(os, entry.offset + bytes.length, mime);
					HttpHelper.writeBody(os, bytes);
					chmParser.writeEntryData(os, entry);
					lastEntry = entry;
				} else {
					HttpHelper.writeHeader(os, entry.offset, mime);
					chmParser.writeEntryData(os, entry);
				}
			}
		}
		return true;
	}

	/**
	 * Opens the archive with the cache directory and parses it only when it has not been parsed
	 * already, throwing IOException if parsing fails. A charset already on the record is kept;
	 * otherwise the parser's value is used.
	 */
	@Override
	public void parseContent() throws IOException {
		String name = PATH.getChmCatalogPath(book.mFile);
		chmParser.open(book.mFile, PATH.getCacheDir());
		if (!chmParser.isParsed()) {

			boolean success = chmParser.parse(false);
			if (!success) {
				throw new IOException("Read Fail");
			}
		}
		if (book.mCharset == null) {

			book.mCharset = chmParser.getOutputDir();
		}

		// The cached catalog is used only when a default entry exists and a catalog cache is found
		// at the book's catalog path; in every other case the chapters come from the parser.
		if (chmParser.hasDefaultEntry()) {
			isExternalSource = chmParser.hasCatalogCache(name);
		}
		if (!chmParser.hasDefaultEntry() || !isExternalSource) {

			chmParser.fillChapters(chmIndex.getChapters());
		} else {
			chmIndex.parseEntries(name, chmParser.getOutputDir());
		}

	}

	public String getHomePath() {
		return chmParser.getHomePage();
	}

	@Override
	public boolean isOpen() {
		return parseState == 3;
	}

	@Override
	public void close() {
		if (chmIndex != null) {
			chmIndex.cancel();
		}
		if (chmParser != null) {
			LOG.E("LOG", "CHM CLOSE");
			chmParser.cancel();
		}
		super.close();
	}

	@Override
	public String resolveUrl(String s) {
		if (s == null || "".equals(s)) {
			s = chmParser.getHomePage();
		}
		return buildUrl(s);
	}

	/**
	 * Runs on the thread from startParse. Sends 400 before parsing, and on failure sends 402 and
	 * returns -1. On success it builds a segment from the resolved read position and the stored
	 * X/Y offsets. parseState becomes 3 before message 401 is sent, so isOpen already holds when
	 * the handler receives the segment.
	 */
	@Override
	public int openBook() {
		sendParseMessage(400);
		try {
			parseContent();
		} catch (Exception e) {
			e.printStackTrace();
			sendParseMessage(402);
			return -1;
		}

		lastPosition2 = resolveUrl(book.mReadPosition);
		TextSegment seg = new TextSegment();
		seg.text = lastPosition2;
		seg.offsetX = book.mReadOffsetX;
		seg.offsetY = book.mReadOffsetY;
		parseState = 3;

		Message msg = new Message();
		msg.what = 401;
		msg.obj = seg;
		sendMessage(msg);
		return 1;
	}

	/**
	 * Null counts as external, so callers stop before using a missing path; any scheme separator
	 * marks a page outside the book.
	 */
	private boolean isExternalUrl(String url) {
		if (url == null) {
			return true;
		}
		return url.contains("://");
	}

	/**
	 * Local paths get a leading slash when served through the running proxy: "a/b.htm" becomes the
	 * base URL plus "/a/b.htm". When the proxy is not running, the parser resolves the path
	 * instead. Null is treated as empty.
	 */
	private String buildUrl(String path) {
		VideoProxyManager manager = VideoProxyManager.getInstance();
		if (path == null || "".equals(path)) {
			path = "";
		}
		if (manager.isRunning()) {
			if (path.length() > 0 && path.charAt(0) != '/') {
				path = "/" + path;
			}
			return manager.getBaseUrl() + path;
		} else {
			return chmParser.resolvePath(path);
		}
	}

	/**
	 * Matches the page path against each chapter's local path and returns the last entry of the
	 * first consecutive run of matches. With chapters a, b, b, c and path b, the second b is
	 * returned. Each chapter must be a ChapterNode for the cast to succeed.
	 */
	@Override
	public ChapterItem findChapter(Object t) {

		WebView w = (WebView) t;
		if (w == null) {
			return null;
		}
		ChapterItem chapterItem = null;
		String url = extractPath(w.getOriginalUrl());
		if (isExternalUrl(url)) {
			return null;
		}
		ArrayList<ChapterItem> list = getChapters(true);
		boolean next = false;
		for (int i = 0, size = list.size(); i < size; i++) {
			ChapterNode c = (ChapterNode) list.get(i);
			if (c != null && url.equals(c.getLocal())) {
				chapterItem = list.get(i);
				next = true;
			} else if (next) {
				break;
			}
		}
		return chapterItem;
	}

	/**
	 * Deletes by book id and the current page path rather than by bookmark id.
	 */
	@Override
	public boolean removeBookMark(Object t) {

		WebView w = (WebView) t;
		if (w == null) {
			return false;
		}
		String url = extractPath(w.getOriginalUrl());
		if (isExternalUrl(url)) {
			return false;
		}
		BookMark bookMark = new BookMark();
		bookMark.id = book.mID;
		bookMark.position = url;
		return DBAdapter.getInstance().deleteBookMark(bookMark.id, bookMark.position);
	}

	/**
	 * Cuts off everything up to and including the parser's base path. Failing that, it cuts the
	 * proxy base URL plus one more character, the slash buildUrl adds: with base URL B,
	 * "B/a/b.htm" gives "a/b.htm". A URL containing neither is returned as is, and null returns
	 * null.
	 */
	@Override
	public String extractPath(String fullUrl) {
		if (fullUrl == null) {
			return fullUrl;
		}
		String homeUrl = VideoProxyManager.getInstance().getBaseUrl();
		String result = fullUrl;
		int pos = fullUrl.indexOf(chmParser.getBasePath());
		if (-1 != pos) {
			result = fullUrl.substring(pos + chmParser.getBasePathLength());
		} else {
			pos = fullUrl.indexOf(homeUrl);
			if (-1 != pos) {
				result = fullUrl.substring(pos + homeUrl.length() + 1);
			}
		}

		return result;
	}

	/**
	 * progress and percent are stored as the X and Y read offsets that openBook feeds back into
	 * its segment, and the zoom as a percentage (scale 1.5 gives 150). The URL becomes the page
	 * title only when neither the WebView nor an earlier save supplied one. Errors are printed and
	 * the base save still runs.
	 */
	@Override
	public void saveReadPosition(Object t, float progress, float percent) {
		try {
			WebView w = (WebView) t;
			if (w != null) {
				String url = this.extractPath(w.getOriginalUrl());
				if (isExternalUrl(url)) {
					return;
				}
				String title = w.getTitle();
				if (title != null) {
					book.mLastPageTitle = title;
				}
				if (book.mLastPageTitle == null) {
					book.mLastPageTitle = url;
				}
				book.mReadPosition = url;
				book.mReadOffsetX = progress;
				book.mReadOffsetY = percent;
				book.mReadZoom = (int) (w.getScale() * 100);
				book.setLastDate();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.saveReadPosition(t, progress, percent);
	}

	/**
	 * Stores the current page path with progress 0 and the current time; an insert result of -1
	 * means failure.
	 */
	@Override
	public boolean addBookMark(Object t, final String desc) {

		WebView w = (WebView) t;
		if (w == null) {
			return false;
		}
		String url = extractPath(w.getOriginalUrl());
		if (isExternalUrl(url)) {
			return false;
		}
		BookMark bookMark = new BookMark();
		bookMark.id = book.mID;
		bookMark.position = url;
		bookMark.progress = 0.0F;
		bookMark.note = desc;
		bookMark.createTime = System.currentTimeMillis();
		return DBAdapter.getInstance().insertBookMark(bookMark) != -1L;
	}

	/**
	 * Returns 0 without writing anything; bookmarks for this type go through addBookMark.
	 */
	@Override
	public long insertBookMark(String position, int pageIndex) {
		return 0;
	}

	/**
	 * Checks for an existing bookmark by book id and page path.
	 */
	@Override
	public boolean isBookMarked(Object t) {

		WebView w = (WebView) t;
		if (w == null) {
			return false;
		}
		String url = extractPath(w.getOriginalUrl());
		if (isExternalUrl(url)) {
			return false;
		}
		BookMark bookMark = new BookMark();
		bookMark.id = book.mID;
		bookMark.position = url;
		return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.id, bookMark.position);
	}

	@Override
	public int getBookType() {
		return 3;
	}

	@Override
	public int getChapterCount() {
		return 0;
	}

	@Override
	public int getPageCount() {
		return 0;
	}

	@Override
	public boolean isPositionChanged() {

		return true;
	}

	@Override
	public boolean isEncrypted() {
		return false;
	}

	@Override
	public boolean isFixedLayout() {
		return false;
	}

	@Override
	public void addHighLight(BookHighLight highLight) {
	}

	@Override
	public void addHighLight(BookHighLight highLight, int currShowPage) {
	}

	@Override
	public void addHighLight(BookHighLight highLight, String notes) {
	}

	@Override
	public void clearHighLights() {
	}

	@Override
	public Positon getPositionByPath(String anchor) {
		return null;
	}

}
