/*
 * Keeps a book's chapter list in memory and on disk as XML, and refreshes it from a remote
 * endpoint. loadChapters and refreshChapters first call loadLocalChapters, which parses the book's
 * chapter-list file through ChapterXmlHandler. fetchChapterList then downloads into the shared
 * CACHE_FILE. When the download callback reports status 7, parseDownloadedList parses that cache,
 * replaces or merges the local file (writeChapterFile appends new chapters after the held ones),
 * updates chaps, the versions and chapterCount, and posts app messages. The static LOADING flag
 * lets one fetch run at a time across all instances; the callback clears it on status 0 or 7.
 */
package lc;

import android.text.TextUtils;
import android.util.Xml;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.EBK3ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import net.UrlRewritingHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;
import org.xmlpull.v1.XmlSerializer;

public class ChapterListLoader implements Serializable {
  public static final long serialVersionUID = -384668919236586003L;

  /**
   * Download target shared by every instance. A fetch writes here; parseDownloadedList reads it
   * and deletes it once it yields chapters, and a new fetch deletes it when it cancels a running
   * request.
   */
  public static final String CACHE_FILE = PATH.getCacheDir() + "cl.cache2";

  /**
   * Each element name below pairs with a bit flag. The handlers OR the flag into their state on
   * the matching start tag and mask it out on the end tag. Text is routed by comparing the whole
   * state with a single flag.
   */
  public static final String TAG_VERSION = "";
  public static final int FLAG_VERSION = 0x100;

  public static final String TAG_TOTAL_RECORD = "totalRecord";
  public static final int FLAG_TOTAL_RECORD = 0x120;

  public static final String TAG_CHAPTER = "";
  /**
   * Item flags include this bit. Inside a chapter, starting a name element turns state 0x010 into
   * 0x010|0x11 = 0x11, which equals FLAG_NAME. Ending it masks state back to 0, and a following
   * index start gives 0x12 = FLAG_INDEX.
   */
  public static final int FLAG_CHAPTER = 0x010;

  public static final String TAG_NAME = "";
  public static final int TAG_NAME_ALT = 0x11;
  public static final int FLAG_NAME = TAG_NAME_ALT;

  public static final String TAG_INDEX = "";
  public static final int TAG_INDEX_ALT = 0x12;
  public static final int FLAG_INDEX = TAG_INDEX_ALT;

  public static final String TAG_DELETED = "";
  public static final int TAG_DELETED_ALT = 0x13;
  public static final int FLAG_DELETED = TAG_DELETED_ALT;

  public static final String TAG_EDIT_VERSION = "";
  public static final int TAG_EDIT_VERSION_ALT = 0x14;
  public static final int FLAG_EDIT_VERSION = TAG_EDIT_VERSION_ALT;

  public static final String TAG_SUMMARY = "";
  public static final int FLAG_SUMMARY = 0x130;

  /**
   * Process-wide guard taken with compareAndSet in fetchChapterList and reset from the download
   * callback.
   */
  public static final AtomicBoolean LOADING = new AtomicBoolean(false);

  public int bookId;
  /**
   * Kept equal to chaps.size() after each load or merge; the next request asks from chapterCount +
   * 1, and getLastChapterIndex derives from it.
   */
  public int chapterCount;
  public String lastUrl;
  /**
   * The running download. A new fetch cancels it and discards its partial cache file.
   */
  public UrlRewritingHttpClient requestTask;
  public ArrayList<ChapterItem> chaps;
  /**
   * cachedVersion comes from the local file and remoteVersion from the last download.
   * loadLocalChapters skips reparsing while cachedVersion >= remoteVersion and chaps is non-empty.
   */
  public int cachedVersion;
  public int remoteVersion;

  /**
   * Summary text of the last parsed list. parseDownloadedList sends 1 or 0 depending on whether it
   * is empty.
   */
  public String versionTag = "";

  /**
   * fromUser is set by the public entry points and selects which messages are sent after a fetch.
   * cancelled suppresses those messages and is reset at the start of each fetch.
   */
  public boolean fromUser, cancelled;

  /**
   * cachedVersion starts at 0, so the first request asks from chapter 1 with version 0.
   */
  public ChapterListLoader(int bid) {
    bookId = bid;
    chapterCount = 0;
    remoteVersion = 0;
  }

  /**
   * SAX handler that builds EBK3ChapterItem objects from a chapter-list document and also captures
   * the document's version and summary. Callers create a new handler for each parse and read its
   * fields afterwards.
   */
  public class ChapterXmlHandler extends DefaultHandler2 {

    public ArrayList<ChapterItem> chapters;
    public int state;
    public StringBuilder textBuffer;
    public EBK3ChapterItem currentChapter;
    public int version;
    public String summary;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
      super.characters(ch, start, length);
      // Text of one element can arrive over several calls, so it is collected here and consumed in
      // endElement.
      textBuffer.append(ch, start, length);
    }

    /**
     * First moves the buffered text into the field picked by the exact state value, then masks out
     * the closing element's flag. A closing chapter element appends currentChapter to chapters.
     */
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
      super.endElement(uri, localName, name);
      if (textBuffer.length() > 0) {
        String keyword = textBuffer.toString();
        if (state == FLAG_VERSION) {
          version = Integer.parseInt(keyword);
        } else if (state == FLAG_TOTAL_RECORD) {
          // the total record is not kept while reading the list
        } else if (state == FLAG_SUMMARY) {
          summary = keyword;
        } else {
          if (state == FLAG_NAME) {
            currentChapter.mName = keyword;
          } else if (state == FLAG_INDEX) {
            // Indices are 1-based in the XML and 0-based in memory: text 3 becomes index 2,
            // matching the i + 1 that writeChapterFile writes.
            int index = Integer.parseInt(keyword);
            currentChapter.setIndex(index - 1);
          } else if (state == FLAG_DELETED) {
            // Empty text counts as 0. Only the value 1 marks the chapter deleted.
            int i = TextUtils.isEmpty(keyword) ? 0 : Integer.parseInt(keyword);
            boolean deleted = i == 1 ? true : false;
            currentChapter.setDeleted(deleted);
          } else if (state == FLAG_EDIT_VERSION) {
            currentChapter.setEditVersion(0);
          }
        }
        // Clearing here keeps one element's text from leaking into the next.
        textBuffer.setLength(0);
      }

      if (localName.compareTo(TAG_CHAPTER) == 0) {
        state = state & ~FLAG_CHAPTER;
        chapters.add(currentChapter);
      } else if (localName.compareTo(TAG_INDEX) == 0) {
        state = state & ~FLAG_INDEX;
      } else if (localName.compareTo(TAG_NAME) == 0) {
        state = state & ~FLAG_NAME;
      } else if (localName.compareTo(TAG_DELETED) == 0) {
        state = state & ~FLAG_DELETED;
      } else if (localName.compareTo(TAG_EDIT_VERSION) == 0) {
        state = state & ~FLAG_EDIT_VERSION;
      } else if (localName.compareTo(TAG_VERSION) == 0) {
        state = state & ~FLAG_VERSION;
      } else if (localName.compareTo(TAG_TOTAL_RECORD) == 0) {
        state = state & ~FLAG_TOTAL_RECORD;
      } else if (localName.compareTo(TAG_SUMMARY) == 0) {
        state = state & ~FLAG_SUMMARY;
      }
    }

    @Override
    public void startDocument() throws SAXException {
      // A fresh list and buffer for each document, so chapters holds only the file that was just
      // parsed.
      chapters = new ArrayList<ChapterItem>();
      textBuffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
      super.startElement(uri, localName, name, attributes);
      // Drops whitespace or other text collected between elements.
      textBuffer.setLength(0);
      if (localName.compareTo(TAG_CHAPTER) == 0) {
        // A chapter start resets state to FLAG_CHAPTER alone and creates a blank item that the
        // child elements fill in.
        state = 0;
        currentChapter = new EBK3ChapterItem("", 0);
        state = state | FLAG_CHAPTER;
      } else if (localName.compareTo(TAG_INDEX) == 0) {
        state = state | FLAG_INDEX;
      } else if (localName.compareTo(TAG_NAME) == 0) {
        state = state | FLAG_NAME;
      } else if (localName.compareTo(TAG_DELETED) == 0) {
        state = state | FLAG_DELETED;
      } else if (localName.compareTo(TAG_EDIT_VERSION) == 0) {
        state = state | FLAG_EDIT_VERSION;
      } else if (localName.compareTo(TAG_VERSION) == 0) {
        state = state | FLAG_VERSION;
      } else if (localName.compareTo(TAG_TOTAL_RECORD) == 0) {
        state = state | FLAG_TOTAL_RECORD;
      } else if (localName.compareTo(TAG_SUMMARY) == 0) {
        state = state | FLAG_SUMMARY;
      }
    }

  }

  /**
   * Called after a finished download. When the cache holds chapters, it stores them in the book's
   * chapter-list file and then deletes the cache. The old file is deleted first if the downloaded
   * version differs from cachedVersion. If a file still exists, the new chapters are merged into
   * it; otherwise the download is copied over whole. Any exception sends message 114 for user
   * loads. The progress dialog is hidden on every path except the early returns.
   */
  private void parseDownloadedList() {
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    try {
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      String path = PATH.getChapterListPath(bookId);
      File cacheFile = new File(CACHE_FILE);
      if (cacheFile.exists()) {
        final ChapterXmlHandler handler = new ChapterXmlHandler();
        xmlReader.setContentHandler(handler);
        // Checked after the handler is set up, so a cancelled or vanished download is not parsed.
        if (cancelled) {
          return;
        } else if (!cacheFile.exists()) {
          return;
        }
        xmlReader.parse(new InputSource(new FileInputStream(CACHE_FILE)));
        remoteVersion = handler.version;
        if (handler.chapters != null && !handler.chapters.isEmpty()) {
          // A version change discards the local file, so the branch below copies the download
          // instead of merging it into stale chapters.
          if (remoteVersion != cachedVersion) {
            FILE.delete(path);
          }
          if (FILE.isExist(path)) {
            writeChapterFile(handler.chapters, handler.version, handler.summary);
          } else {
            FILE.createEmptyFile(path);
            new File(path).createNewFile();
            FILE.copy(CACHE_FILE, path);
          }

          FILE.delete(CACHE_FILE);
        }
        // For user loads, message 114 is sent when neither the held list nor the download has
        // chapters; otherwise 113 is sent unless the load was cancelled.
        if (fromUser) {
          if ((chaps == null || chaps.size() == 0) && (handler.chapters == null || handler.chapters
              .isEmpty())) {
            APP.sendEmptyMessage(114);
            return;
          } else {
            if (!cancelled) {
              APP.sendEmptyMessage(113);
            }
          }
        } else {
          // Background refresh. The download is appended only when its first chapter index differs
          // from the first held one. With held indices 0 to 9, a download starting at 10 is
          // appended, while one starting at 0 is treated as the same list and dropped.
          if (chaps != null && chaps.size() > 0 && handler.chapters != null
              && handler.chapters.size() > 0) {
            EBK3ChapterItem oldC = (EBK3ChapterItem) chaps.get(0);
            EBK3ChapterItem newC = (EBK3ChapterItem) handler.chapters.get(0);
            if (newC.getChapIndex() != oldC.getChapIndex()) {
              chaps.addAll(chaps.size(), handler.chapters);
            }
            remoteVersion = handler.version;
            versionTag = handler.summary; // version tag;
          } else {
            if (handler.chapters.size() > 0) {
              chaps = handler.chapters;
              remoteVersion = handler.version;
              versionTag = handler.summary; // version tag;
            }
          }
          // Recomputed from the merged list so the next request starts after the last held
          // chapter.
          chapterCount = chaps == null ? 0 : chaps.size();
          if (chaps != null && !chaps.isEmpty()) {
            APP.sendEmptyMessage(141);
          }
        }
        APP.sendMessage(-114, TextUtils.isEmpty(versionTag) || versionTag.equalsIgnoreCase("") ? 0 : 1);
      } else if (fromUser) {
        if (!cancelled) {
          APP.sendEmptyMessage(114);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (fromUser && !cancelled) {
        APP.sendEmptyMessage(114);
      }
    }
    APP.hideProgressDialog();
  }

  /**
   * Starts an asynchronous download of the chapter list into CACHE_FILE. If another fetch holds
   * LOADING, it only hides the progress dialog. Otherwise, under the class lock, it cancels this
   * loader's previous request and builds the URL. The callback parses the result on status 7,
   * sends message 114 on status 0 for user loads, and resets LOADING on both.
   */
  private void fetchChapterList() {
    if (!LOADING.compareAndSet(false, true)) {
      APP.hideProgressDialog();
      return;
    }
    synchronized (ChapterListLoader.class) {

      if (requestTask != null) {
        requestTask.cancel();
        requestTask = null;
        FILE.delete(CACHE_FILE);
      }
      cancelled = false;
      if (bookId == 0) {
        return;
      }

      String baseUrl = "https://chapters.example/api.php?Act=getChapterListVersion&dt=xml&bid=";
      // Appends bookId, chapterCount + 1 and cachedVersion in that order; with 40 chapters held,
      // the request asks from chapter 41.
      String url = baseUrl + bookId + "" + (chapterCount + 1) + "" + cachedVersion;
      requestTask = new UrlRewritingHttpClient();
      requestTask.setCallback((task, status, data) -> {
        switch (status) {
          case 0:
            if (fromUser && !cancelled) {
              APP.sendEmptyMessage(114);
            }
            LOADING.set(false);
            break;
          case 7:
            parseDownloadedList();
            LOADING.set(false);
            break;
          // Other statuses change nothing, LOADING included.
          default:
            break;
        }
      });
      final String requestUrl = URL.buildRequestUrl(url);
      requestTask.download(requestUrl, CACHE_FILE);
    }
  }

  /**
   * Returns the in-memory list when it is non-empty and at least as new as the last download.
   * Otherwise it reparses the book's file, replaces chaps, cachedVersion, versionTag and
   * chapterCount, and sends message 141. A missing file or a parse error leaves the previous chaps
   * in place and returns them.
   */
  private ArrayList<ChapterItem> loadLocalChapters() {
    if (cachedVersion >= remoteVersion && chaps != null && !chaps.isEmpty()) {
      return chaps;
    }

    try {
      String path = PATH.getChapterListPath(bookId);
      if (FILE.isExist(path)) {
        LOG.I("LOG", "-------Start XML Parser-------");
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader xmlReader = factory.newSAXParser().getXMLReader();
        ChapterXmlHandler handler = new ChapterXmlHandler();
        xmlReader.setContentHandler(handler);
        xmlReader.parse(new InputSource(new FileInputStream(path)));
        chaps = handler.chapters;
        cachedVersion = handler.version;
        versionTag = handler.summary;
        chapterCount = chaps.size();
        LOG.I("LOG", "-------End XML Parser-------");
        APP.sendEmptyMessage(141);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return chaps;
  }

  /**
   * A user load fetches remotely only when no chapters are held; when Device.getNetType() returns
   * -1 it shows a network-error toast instead. The returned list may still be null or empty, since
   * parseDownloadedList fills chaps later when the download finishes.
   */
  public ArrayList<ChapterItem> loadChapters(boolean fromUser) {
    this.fromUser = fromUser;
    if (bookId == 0) {
      return chaps;
    }
    loadLocalChapters();
    if (chaps == null || chaps.isEmpty()) {
      if (Device.getNetType() == -1) {
        APP.showToast(R.string.tip_net_error);
      } else {
        fetchChapterList();
      }
    }
    return chaps;
  }

  /**
   * Always fetches after the local load, so parseDownloadedList appends any new chapters without
   * the fromUser messages.
   */
  public ArrayList<ChapterItem> refreshChapters() {
    this.fromUser = false;
    if (bookId == 0) {
      return chaps;
    }
    loadLocalChapters();
    fetchChapterList();
    return chaps;
  }

  /**
   * 0-based index of the last chapter: 12 chapters give 11. With 0 or 1 chapters it returns
   * Integer.MAX_VALUE.
   */
  public int getLastChapterIndex() {
    if (chapterCount <= 1) {
      return Integer.MAX_VALUE;
    }
    return chapterCount - 1;
  }

  /**
   * Replace a xml file for chapterlist
   */
  private void writeChapterFile(ArrayList<ChapterItem> ins, int version, String summary) throws Exception {
    // Writes to a .tmp sibling and renames it over the real path at the end, so an exception
    // midway leaves the existing file in place.
    String path = PATH.getChapterListPath(bookId) + ".tmp";
    File tmp = new File(path);
    tmp.createNewFile();
    FileOutputStream sw = new FileOutputStream(tmp);
    long startTime = System.currentTimeMillis();
    XmlSerializer serializer = Xml.newSerializer();
    serializer.setOutput(sw, "UTF-8");

    // Held chapters are written first with indices 1 to old, and the new ones continue from old +
    // 1. For example, 5 held and 3 new give indices 1–5 and 6–8 and a total record of 8.
    int newChapCount = ins == null ? 0 : ins.size();
    int oldChapCount = chaps == null ? 0 : chaps.size();
    EBK3ChapterItem chap = null;

    serializer.startDocument("UTF-8", false);
    serializer.startTag(null, "");
    {
      serializer.startTag(null, TAG_VERSION);
      serializer.text(String.valueOf(version));
      serializer.endTag(null, TAG_VERSION);
      serializer.startTag(null, TAG_SUMMARY);
      serializer.text(summary);
      serializer.endTag(null, TAG_SUMMARY);
      serializer.startTag(null, "page");
      {
        serializer.startTag(null, TAG_TOTAL_RECORD);
        serializer.text(String.valueOf(newChapCount + oldChapCount));
        serializer.endTag(null, TAG_TOTAL_RECORD);
      }
      serializer.endTag(null, "page");
      serializer.startTag(null, TAG_CHAPTER);
      for (int i = 0; i < oldChapCount; i++) {
        chap = (EBK3ChapterItem) chaps.get(i);
        serializer.startTag(null, TAG_CHAPTER);
        {
          serializer.startTag(null, TAG_INDEX);
          String key = String.valueOf(i + 1);
          serializer.text(key);
          serializer.endTag(null, TAG_INDEX);
          serializer.startTag(null, TAG_NAME);
          String name = chap.mName;
          serializer.text(name);
          serializer.endTag(null, TAG_NAME);
          serializer.startTag(null, TAG_EDIT_VERSION);
          serializer.text(String.valueOf(chap.getEditVersion()));
          serializer.endTag(null, TAG_EDIT_VERSION);
          serializer.startTag(null, TAG_DELETED);
          serializer.text(String.valueOf(chap.isDeleted() ? 1 : 0));
          serializer.endTag(null, TAG_DELETED);
        }
        serializer.endTag(null, TAG_CHAPTER);
      }
      for (int i = 0; i < newChapCount; i++) {
        chap = (EBK3ChapterItem) ins.get(i);
        serializer.startTag(null, TAG_CHAPTER);
        {
          serializer.startTag(null, TAG_INDEX);
          String key = String.valueOf(oldChapCount + i + 1);
          serializer.text(key);
          serializer.endTag(null, TAG_INDEX);
          serializer.startTag(null, TAG_NAME);
          String name = chap.mName;
          serializer.text(name);
          serializer.endTag(null, TAG_NAME);
          serializer.startTag(null, TAG_EDIT_VERSION);
          serializer.text(String.valueOf(chap.getEditVersion()));
          serializer.endTag(null, TAG_EDIT_VERSION);
          serializer.startTag(null, TAG_DELETED);
          serializer.text(String.valueOf(chap.isDeleted() ? 1 : 0));
          serializer.endTag(null, TAG_DELETED);
        }
        serializer.endTag(null, TAG_CHAPTER);
      }
      serializer.endTag(null, TAG_CHAPTER);
    }
    serializer.endTag(null, "");
    serializer.endDocument();
    LOG.I("LOG", "Chap 2 XML parser Time :" + (System.currentTimeMillis() - startTime));
    sw.flush();
    sw.close();
    FILE.rename(path, PATH.getChapterListPath(bookId));
  }
}
