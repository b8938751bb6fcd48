package app.bookshelf.data;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.core.serializedEpub.bean.LimitChapter;
import com.torbedor.iReader.tools.DATE;

import java.util.ArrayList;
import java.util.List;

/** The limited-time free chapters a user has opened, per book, kept in the prefs. */
public class ReadOrderPrefs {
    static final String KEY_BOOKS = "limit_chapter_books";
    static final String KEY_BOOK = "limit_chapters_";
    static final ReadOrderPrefs INSTANCE = new ReadOrderPrefs();

    public static ReadOrderPrefs getInstance() {
        return INSTANCE;
    }

    public synchronized void saveLimitChapters(String bookId, List<LimitChapter> chapters) {
        SPHelperTemp.getInstance().setString(KEY_BOOK + bookId, JSON.toJSONString(chapters));
        List<String> books = books();
        if (!books.contains(bookId)) {
            books.add(bookId);
            SPHelperTemp.getInstance().setString(KEY_BOOKS, JSON.toJSONString(books));
        }
    }

    public synchronized List<LimitChapter> getLimitChapters(String bookId) {
        String data = SPHelperTemp.getInstance().getString(KEY_BOOK + bookId, "");
        try {
            List<LimitChapter> list = JSON.parseArray(data, LimitChapter.class);
            return list == null ? new ArrayList<LimitChapter>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /** Drops the records of earlier days, which no longer free a chapter. */
    public synchronized void removeExpiredLimitChapters() {
        long now = System.currentTimeMillis();
        List<String> kept = new ArrayList<>();
        for (String bookId : books()) {
            List<LimitChapter> today = new ArrayList<>();
            for (LimitChapter chapter : getLimitChapters(bookId)) {
                if (DATE.isSameDayOfMillis(chapter.getTime(), now)) {
                    today.add(chapter);
                }
            }
            if (today.isEmpty()) {
                SPHelperTemp.getInstance().remove(KEY_BOOK + bookId);
            } else {
                SPHelperTemp.getInstance().setString(KEY_BOOK + bookId, JSON.toJSONString(today));
                kept.add(bookId);
            }
        }
        SPHelperTemp.getInstance().setString(KEY_BOOKS, JSON.toJSONString(kept));
    }

    List<String> books() {
        try {
            List<String> list = JSON.parseArray(SPHelperTemp.getInstance().getString(KEY_BOOKS, ""), String.class);
            return list == null ? new ArrayList<String>() : list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
