package app.readstats;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;

/**
 * Reading time of one open book (type 1: the chapter being read, 9999: the page tracker), counted
 * only while the screen is on and added to the day's reading time on upload. It belongs to the
 * user who was logged in when it was made.
 */
public class ChapterReadTracker {
    public final int type;
    public final String bookId;
    public final int chapterIndex;
    public final int pageIndex;
    public final float minPercent;
    public final float maxPercent;
    public final String userName = PluginRely.getUserName();
    private long startMs;
    private long collectedMs;
    private long lastActiveMs;

    public ChapterReadTracker(int type, String bookId, int chapterIndex, int pageIndex, float minPercent, float maxPercent) {
        this.type = type;
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.minPercent = minPercent;
        this.maxPercent = maxPercent;
        onScreenOn();
    }

    public synchronized void onScreenOn() {
        lastActiveMs = SystemClock.elapsedRealtime();
        if (startMs == 0) {
            startMs = SystemClock.uptimeMillis();
        }
    }

    public synchronized void onScreenOff() {
        if (startMs != 0) {
            collectedMs += SystemClock.uptimeMillis() - startMs;
            startMs = 0;
        }
    }

    /** A listening session: one chapter of a book, no page range. */
    public ChapterReadTracker(int type, int bookId, int chapterIndex) {
        this(type, String.valueOf(bookId), chapterIndex, 0, 0f, 0f);
    }

    public boolean matchesBook(int type, int bookId) {
        return this.type == type && TextUtils.equals(this.bookId, String.valueOf(bookId));
    }

    /** elapsedRealtime of the last time counting (re)started. */
    public long getLastActiveMs() {
        return lastActiveMs;
    }

    public void logReadEvent(String event) {
        LOG.D("ChapterReadTracker", bookId + "/" + chapterIndex + ": " + event);
    }

    /** Saves the time counted so far; counting goes on. */
    public void onSave() {
        uploadAll(false, false);
    }

    public boolean isUser(String name) {
        return TextUtils.equals(userName, name);
    }

    /** Adds the time counted so far to the day's total; with stop the counting ends, else it goes on. */
    public synchronized void uploadAll(boolean stop, boolean ignored) {
        boolean counting = startMs != 0;
        onScreenOff();
        int seconds = (int) (collectedMs / 1000);
        collectedMs -= seconds * 1000L;
        if (seconds > 0) {
            ReadTimeTracker.getInstance().addTodayReadTime(seconds);
        }
        if (counting && !stop) {
            onScreenOn();
        }
    }
}
