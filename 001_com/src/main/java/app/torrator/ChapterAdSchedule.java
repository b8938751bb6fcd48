/*
 * Plain data holder for one chapter-ad schedule of one book. TorraTorUtil.parseSchedule fills it
 * from server JSON, and the TorraTorUtil helpers then read its timing, template type, action and
 * source fields.
 */
package app.torrator;

public class ChapterAdSchedule {
    public String bookId;
    public int scheduleId;
    public int scheduleVersion;
    public int priority;
    public int adId;
    public String adType;
    public int chapterType;
    public String chapters;

    public int actionType;
    public String actionUrl;
    public long startTime;
    public long endTime;
    public long timestamp;
    public int showTimes;
    public int sessionNum;

    public String source;

    public static final int STATUS_PENDING = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_DONE = 2;
}
