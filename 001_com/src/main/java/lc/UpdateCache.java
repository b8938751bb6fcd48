/*
 * Checks locally stored books for new chapters. checkBookUpdates takes up to 50 qualifying books
 * from the database and records in freeBookIds those whose download size passes
 * CartoonBookUtil.isDownloadCompleteFlag. It sends all the ids, comma-joined, through LikeRequest.
 * On a response, applyUpdates hands the list to updateChapterCounts, which compares each server
 * count with the local count on a background task and stores and announces larger ones. The
 * singleton also keeps a title map and an HTTP client that reset clears.
 */
package lc;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.model.BooksLanguageBean;
import com.torbedor.iReader.nativeBookStore.model.Result;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import net.UrlRewritingHttpClient;

import hb.LikeRequest;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import kk.Call;
import kk.Callback;
import kk.Response;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import w8.CartoonBookUtil;

public class UpdateCache {
  public static UpdateCache instance;
  public LinkedHashMap<Integer, String> titles = new LinkedHashMap<>();

  /**
   * Accumulates across calls and is not cleared by reset. Books listed here are counted by page
   * count instead of from their chapter-list file.
   */
  public ArrayList<String> freeBookIds = new ArrayList<>();
  public UrlRewritingHttpClient httpClient;

  /**
   * Lazily creates the single shared instance under the class lock.
   */
  public static UpdateCache getInstance() {
    synchronized (UpdateCache.class) {
      if (instance == null) {
        instance = new UpdateCache();
        return instance;
      }
    }
    return instance;
  }

  public synchronized void reset() {
    titles.clear();
    if (httpClient != null) {
      httpClient.cancel();
      httpClient = null;
    }
  }

  public synchronized void putTitle(int bookId, String title) {
    titles.put(bookId, title);
  }

  public synchronized String getTitle(int bookId) {
    return titles.get(bookId);
  }

  public void checkBookUpdates() {
    BookUpdateChecker checker = new BookUpdateChecker();
    checker.register(issueId -> DBAdapter.getInstance().queryMagazineUpdateBook(issueId));
    try {
      StringBuilder ids = new StringBuilder();
      // Ordered by readlasttime descending, so the 50-book limit keeps the most recently read
      // books.
      Cursor cursor = DBAdapter.getInstance().queryBooks(
          "type == \"10\" or downtotalsize == \"4369\"",
          "readlasttime desc", null);
      int size = 0;
      while (cursor.moveToNext()) {
        String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
        String bookstatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
        int downSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        // Books with status 1 or an empty id are skipped and do not count toward the limit.
        if (bookstatus.equals("1") || TextUtils.isEmpty(bookId)) {
          continue;
        }
        if (size >= 50) {
          break;
        }
        if (CartoonBookUtil.isDownloadCompleteFlag((long) downSize)) {
          freeBookIds.add(bookId);
        }
        ids.append(bookId).append(",");
        size++;
      }
      cursor.close();
      // delete the last comma
      String idsStr = ids.toString();
      // Drops the trailing comma: 12,34, becomes 12,34.
      if (!TextUtils.isEmpty(idsStr)) {
        ids.deleteCharAt(idsStr.length() - 1);
      }
      String bookIds = ids.toString();
      if (TextUtils.isEmpty(bookIds)) {
        return;
      }
      LOG.debug("check book update bookIds:" + bookIds);
      LikeRequest likeRequest = new LikeRequest();
      likeRequest.setBookIds(bookIds).enqueue(new Callback<Result<List<BooksLanguageBean>>>() {
        @Override
        public void onResponse(@NonNull Call<Result<List<BooksLanguageBean>>> call, @NonNull Response<Result<List<BooksLanguageBean>>> response) {
          if (response.getResult() != null) {
            applyUpdates(UpdateCache.this, response.getResult().body);
          }
        }

        @Override
        public void onFailure(@NonNull Call<Result<List<BooksLanguageBean>>> call, @NonNull Throwable t) {
          t.printStackTrace();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Runs on APP.execute. A book is flagged only when the server count exceeds a nonzero local
   * count: server 30 against local 28 stores mNewChapCount 30 and sends message 116 with the
   * book's file.
   */
  private void updateChapterCounts(List<BooksLanguageBean> result) {
    try {
      if (result == null || result.isEmpty()) {
        return;
      }
      APP.execute(()->{
        for (BooksLanguageBean bean : result) {
          int chapterCount = bean.chapter_count;
          int bookId = bean.book_id;
          int localChapterCount;
          if (freeBookIds.contains(String.valueOf(bookId))) {
            localChapterCount = CartoonBookUtil.readBookPageCount(String.valueOf(bookId));
          } else {
            localChapterCount = readChapterCount(bookId);
          }
          if (chapterCount > localChapterCount && localChapterCount != 0) {
            BookItem bookItem = DBAdapter.getInstance().queryBookID(bookId);
            if (bookItem == null) {
              return;
            }
            bookItem.mNewChapCount = chapterCount;
            DBAdapter.getInstance().updateBook(bookItem);
            APP.sendMessage(116, bookItem.mFile);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Reads totalRecord from the book's chapter-list file. A missing or unparsable file gives
   * Integer.MAX_VALUE, which no server count can exceed, so that book is never flagged.
   */
  private int readChapterCount(int bookId) {
    File xmlFile = new File(PATH.getChapterListPath(bookId));
    try {
      if (!xmlFile.exists()) {
        return Integer.MAX_VALUE;
      }
      final SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      XMLReader xmlReader = factory.newSAXParser().getXMLReader();
      TotalRecordHandler handler = new TotalRecordHandler();
      xmlReader.setContentHandler(handler);
      xmlReader.parse(new InputSource(new FileInputStream(xmlFile)));
      return handler.totalRecord;
    } catch (Exception e) {
    }
    return Integer.MAX_VALUE;
  }

  /**
   * Static bridge that lets the anonymous response callback reach the private updateChapterCounts.
   */
  public static void applyUpdates(UpdateCache instance, List result) {
    instance.updateChapterCounts(result);
  }
}
