package app.readstats;

import android.os.SystemClock;
import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;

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
