/*
 * Serves a CHM book to a WebView through the shared local server. parseBook opens the archive and
 * fills the chapter list. openBook parses the book and posts the start page URL with the saved
 * scroll offsets, and writeResponse streams archive entries back for each request. Page URLs
 * coming back from the WebView are reduced to entry paths by resolveFilePath and checked with
 * isExternalUrl before bookmarks, chapter lookup or progress saving use them. buildResourcePath
 * turns entry paths into server URLs, or asks the loader when the server is not running.
 */
package app.book;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.idea.bean.LocalIdeaBean;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;

import app.chm.ChmChapterItem;
import app.chm.ChmEntry;
import app.chm.ChmReader;
import app.chm.ChmToc;
import localserver.LocalServer;
import localserver.ResponseUtil;
import reader.model.TextMark;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class ChmBook extends AbstractBookParser
{
    /**
     * Holds the chapter list that parseBook fills and getChapterItems returns, whether it was read
     * from an extracted index file or taken from the loader.
     */
    public ChmToc chmReader = new ChmToc();
    public ChmReader chmLoader;
    /**
     * True only when parseBook extracted the archive's index to the cache file; when false, the
     * loader's own chapter list is used.
     */
    public boolean chmCached;
    /**
     * Full URL of the page that openBook starts on, built from the saved read position or the book
     * title.
     */
    public String startPosition;
    /**
     * Last HTML entry that writeResponse served.
     */
    public ChmEntry htmlEntry;
    
    /**
     * Served as READERscroll.js: initialize starts a 60 ms timer that scrolls the window down by
     * one pixel on each tick, and sc clears that timer.
     */
    public static String scrollScript = "var currentpos, timer; \r\n" + 
        		" function initialize() {\r\n timer = setInterval(\"scrollwindow()\", 60); }\r\n " +
        		" function sc() {\r\n clearInterval(timer);\r\n }\r\n " + 
        		" function scrollwindow() {\r\n  window.scrollBy(0, 1);\r\n   }\r\n";
    // Prepended to every served HTML page so the auto-scroll script gets loaded
    public static String scrollScriptTag = "<script src='READERscroll.js'></script>";
    
    public ChmBook(String file)
    {
        super(file);
        chmLoader = new ChmReader();
        bookItem.mType = 3;
        // Starts the shared local server with this book passed in; buildResourcePath and
        // resolveFilePath read its base URL.
        LocalServer.getInstance().startServer(this, 0);
    }

    @Override
    public boolean canOpenChapter(Object view, String summary)
    {
        boolean c = false;
        WebView web = (WebView)view;
        if (web == null)
        {
            return c;
        }
        // The WebView's original URL is reduced to an entry path, and a page outside the book
        // gives false.
        String name = resolveFilePath(web.getOriginalUrl());
        if (isExternalUrl(name))
        {
            return false;
        }
        // Stores a bookmark at the current entry path with percent 0 and the current time; the
        // result is true when the insert returns an id other than -1.
        BookMark entry = new BookMark();
        entry.mBookID = bookItem.mID;
        entry.mPositon = name;
        entry.mPercent = 0;
        entry.mSummary = summary;
        entry.mDate = System.currentTimeMillis();

        long id = DBAdapter.getInstance().insertBookMark(entry.toDbMark());
        c = id != -1;
        return c;
    }

    @Override
    public boolean isPositionValid(Object view)
    {
        WebView web = (WebView)view;
        if (web == null)
        {
            return false;
        }
        String name = resolveFilePath(web.getOriginalUrl());
        if (isExternalUrl(name))
        {
            return false;
        }
        BookMark entry = new BookMark();
        entry.mBookID = bookItem.mID;
        entry.mPositon = name;
        // True when a bookmark already exists for this book at the current entry path.
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(entry.mBookID,  entry.mPositon);
    }

    @Override
    public boolean isAvailable()
    {
        return false;
    }

    @Override
    public ChapterItem getChapterItem(Object view)
    {
        WebView web = (WebView)view;
        if (web == null)
        {
            return null;
        }
        String name = resolveFilePath(web.getOriginalUrl());
        if (isExternalUrl(name))
        {
            return null;
        }
        // The list is walked in order, and a match on the raw or URL-decoded path keeps that item.
        // The first non-matching entry after a match stops the walk, so the last item of the first
        // run of matches wins: for paths a, b, b, c and name b, the second b is returned.
        ArrayList<ChapterItem> toc = getChapterItems(true);
        ChapterItem item = null;
        boolean done = false;
        final int size = toc.size();
        for (int i = 0; i < size; i++)
        {
            ChmChapterItem c = (ChmChapterItem)toc.get(i);
            if (name.equals(c.getEntryPath())
                    || Uri.decode(name).equals(c.getEntryPath()))
            {
                done = true;
                item = toc.get(i);
            }
            else if (done)
            {
                break;
            }
        }
        return item;
    }

    public final String buildResourcePath(String name)
    {
        LocalServer server = LocalServer.getInstance();
        // Null becomes the empty string, which maps to the server's base URL itself.
        if (name == null || "".equals(name))
        {
            name = "";
        }
        if (!server.isRunning())
        {
            // Without a running server, the loader resolves the entry path itself.
            return chmLoader.resolvePath(name);
        }
        else if (name.length() > 0 && name.charAt(0) != '/')
        {
            // A relative name gets a slash in front of it, so with base URL B both "ch1.htm" and
            // "/ch1.htm" become "B/ch1.htm".
            name = server.getBaseUrl() + "/" + name;
        }
        else
        {
            name = server.getBaseUrl() + name;
        }
        return name;
    }

    public final boolean isExternalUrl(String url)
    {
        // A null path, or one that still holds a scheme separator after resolveFilePath, is
        // treated as a page outside the book.
        return url == null || url.contains("://");
    }

    @Override
    public void parseBook() throws IOException
    {
        String cachePath = PATH.getHHCFilePathName(bookItem.mFile);
        chmLoader.init(bookItem.mFile, PATH.getCacheDir());
        // A failed load throws only when the loader was not cancelled before or after the attempt,
        // so a cancelled open returns quietly.
        if (!chmLoader.isCancelled() && !chmLoader.load(false) && !chmLoader.isCancelled())
        {
            throw new IOException("Read Fail");
        }
        // A charset already stored for the book is kept; otherwise the archive's encoding is used.
        if (bookItem.mCharset == null)
        {
            bookItem.mCharset = chmLoader.getEncoding();
        }
        
        if (chmLoader.hasIndex())
        {
            // extractIndex writes the index to cachePath, and parseTocFile reads that file below,
            // so extraction must come first.
            chmCached = chmLoader.extractIndex(cachePath);
        }
        
        // Falls back to the loader's chapter list when there is no index or the index could not be
        // extracted.
        if (!chmLoader.hasIndex() || !chmCached)
        {
            chmLoader.getChapters(chmReader.getChapters());
        }
        else
        {
            chmReader.parseTocFile(cachePath, chmLoader.getEncoding());
        }
    }

    public boolean deleteBookmark(WebView web)
    {
        boolean b = false;
        if (web == null)
        {
            return b;
        }
        String name = resolveFilePath(web.getOriginalUrl());
        if (isExternalUrl(name))
        {
            return false;
        }
        else
        {
            // Deletes the bookmark keyed by book id and entry path.
            return DBAdapter.getInstance().deleteBookMark(bookItem.mID,  name);
        }
    }

    public String getHomePath()
    {
        return chmLoader.getTitle();
    }

    @Override
    public String decodeText(String title)
    {
        // An empty read position opens the page named by the archive title.
        if (title == null || "".equals(title))
        {
            title = chmLoader.getTitle();
        }
        return buildResourcePath(title);
    }

    @Override
    public int getOpenMode()
    {
        return 0;
    }

    @Override
    public boolean isEpub()
    {
        return false;
    }

    @Override
    public boolean isOpen()
    {
        return parseState == 3;
    }

    @Override
    public boolean isPaused()
    {
        return true;
    }

    @Override
    public Positon findPosition(String nodeName)
    {
        return null;
    }

    @Override
    public int openBook()
    {
        // Message 400 is posted before parsing. On failure, 402 is posted and -1 is returned after
        // logging.
        postEmptyMessage(400);
        try
        {
            parseBook();
        }
        catch (Exception e)
        {
            LOG.e(e);
            postEmptyMessage(402);
            return -1;
        }
        // The saved read position becomes a full URL, which is sent in the TextMark with the saved
        // scroll offsets under message 401.
        String title = decodeText(bookItem.mReadPosition);
        startPosition = title;
        TextMark mark = new TextMark();
        mark.text = title;
        mark.x = bookItem.mReadOffsetX;
        mark.y = bookItem.mReadOffsetY;
        // Set before the message is posted, so isOpen already reports true when the message is
        // handled.
        parseState = 3;
        Message m = new Message();
        m.what = 401;
        m.obj = mark;
        postMessage(m);
        return 1;
    }

    @Override
    public int getType()
    {
        return 3;
    }

    @Override
    public synchronized boolean writeResponse(OutputStream outputStream, String uri, int offset, int rangeEnd) throws IOException
    {
        // The request path is URL-decoded before the archive lookup.
        uri = Uri.decode(uri);
        ChmEntry entry = chmLoader.findEntry(uri);
        // The scroll script is built in rather than looked up, and it is encoded with the
        // archive's encoding.
        if ("/READERscroll.js".equals(uri)) 
        {
          byte[] bp = scrollScript.getBytes(chmLoader.getEncoding());
          ResponseUtil.writeHeader(outputStream, bp.length, "application/x-javascript");
          outputStream.write(bp);
          outputStream.flush();
         }
        else if (entry == null)
        {
            ResponseUtil.writeNotFound(outputStream, uri);
        }
        else
        {
            String mime = ResponseUtil.getMimeType(uri);
            // HTML pages get the script tag in front, so the declared length is the entry length
            // plus the tag's bytes: for example, 1000 + 39 for the 39-character tag in an
            // ASCII-compatible encoding.
            if (mime.equals("text/html")) 
            {
                byte[] bp = scrollScriptTag.getBytes(chmLoader.getEncoding());
                ResponseUtil.writeHeader(outputStream, entry.length + bp.length, mime);
                ResponseUtil.writeBody(outputStream, bp);
                chmLoader.copyEntryChunks(outputStream, entry);
                htmlEntry = entry;
            }
            else 
            {
                // Other types are copied unchanged, with the entry's own length.
                ResponseUtil.writeHeader(outputStream, entry.length, mime);
                chmLoader.copyEntryChunks(outputStream, entry);
            }
        }
        return true;
    }
    
    @Override
    public void onRelease()
    {
        // Both parsers are cancelled before the base class releases the book.
        if (chmReader != null)
        {
            chmReader.cancel();
        }
        
        if (chmLoader != null)
        {
            LOG.E("LOG", "CHM CLOSE");
            chmLoader.cancel();
        }
        super.onRelease();
    }

    @Override
    public void saveBookProgress(Object view, float offsetX, float offsetY)
    {
        try
        {
            WebView web = (WebView)view;
            if (web != null)
            {
                String name = resolveFilePath(web.getOriginalUrl());
                // For a page outside the book, only the read time and the shelf row are saved,
                // with the book pushed to the front when the shelf sorts by time, and the base
                // save is skipped.
                if (isExternalUrl(name))
                {
                    bookItem.mReadTime = System.currentTimeMillis();
                    if (bookItem.mID == -1)
                    {
                        DBAdapter.getInstance().insertBook(bookItem);
                    }
                    else
                    {
                        DBAdapter.getInstance().updateBook(bookItem);
                        if (BookSHUtil.isTimeSort())
                        {
                            DBAdapter.getInstance().pushBookToFirstOrder(bookItem.mID);
                        }
                    }
                    return;
                }
                else
                {
                    // A null WebView title keeps the previous page title; the entry path is used
                    // only when no title was ever set.
                    String title = web.getTitle();
                    if (title != null)
                    {
                        bookItem.mLastPageTitle = title;
                    }
                    if (bookItem.mLastPageTitle == null)
                    {
                        bookItem.mLastPageTitle = name;
                    }
                    bookItem.mReadPosition = name;
                    bookItem.mReadOffsetX = offsetX;
                    bookItem.mReadOffsetY = offsetY;
                    // Zoom is stored as a percentage, so a scale of 1.5 gives 150.
                    bookItem.mReadZoom = (int)(100 * web.getScale());
                    bookItem.setLastDate();
                }
            }
        }
        catch (Exception e)
        {
            // Errors are logged, and the base save still runs.
            LOG.e(e);
        }
        super.saveBookProgress(view, offsetX, offsetY);
    }

    @Override
    public void addIdea(LocalIdeaBean idea)
    {
    }

    // Strips the CHM root or the local server prefix, leaving the entry path
    @Override
    public String resolveFilePath(String url)
    {
        if (url == null)
        {
            return url;
        }
        // The root-directory match is tried first. For a server URL, the base URL and the slash
        // after it are skipped, so "B/ch1.htm" becomes "ch1.htm". A URL matching neither comes
        // back unchanged.
        String prefix = LocalServer.getInstance().getBaseUrl();
        int start = url.indexOf(chmLoader.getRootDir());
        if (-1 != start)
        {
            url = url.substring(start + chmLoader.getRootDirLength());
        }
        else 
        {
            start = url.indexOf(prefix);
            if (-1 != start) 
            {
                start += prefix.length() + 1;
                url = url.substring(start);
            }
        }
        return url;
    }

    @Override
    public void release()
    {
    }

    @Override
    public void clearIdeas()
    {
    }

    @Override
    public ArrayList<ChapterItem> getChapterItems(boolean sort)
    {
        // The sort flag is ignored, and the list filled by parseBook is returned as is.
        return chmReader.getChapters();
    }

    @Override
    public long getChapterOffset(String nodeId, int percent)
    {
        return 0;
    }

    @Override
    public void addHighlight(BookHighLight lite, int orient)
    {
    }

    @Override
    public void updateIdea(LocalIdeaBean idea, String text)
    {
    }
}
