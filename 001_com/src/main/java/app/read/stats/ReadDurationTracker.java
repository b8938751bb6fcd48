/*
 * Measures how long a book is read or listened to and reports the total when the session ends.
 * start records an uptime base and registers the tracker in a shared static list, and pause folds
 * the running span into savedDuration. finish builds a parameter map only if a session was opened
 * and lasted at least 30 seconds, sends it as a behavior event and as a realtime log line, then
 * unregisters and resets. finishAll ends every registered tracker with the crash mark.
 */
package app.read.stats;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.DATE;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import com.torbedor.iReader.tools.MD5;
import upload.Topics;

public class ReadDurationTracker implements ReadSession {
    /**
     * The minimum reported read time in milliseconds: 30 * 1000 = 30000, which is 30 seconds.
     */
    public static final int MIN_READ_DURATION = 30 * 1000;

    /**
     * Called at the very start of finish, before the report is built, with whether the end came
     * through finishAll.
     */
    public interface ReadListener {
        void onFinish(boolean isCrash);
    }

    // 阅读类型
    public static final String TYPE_READ = "read";     // 阅读
    public static final String TYPE_TTS = "TTS";      // 有声阅读
    public static final String TYPE_LISTEN = "listen";   // 听书
    public static final String TYPE_CLUB = "club";
    public static final String TYPE_ONLINE = "online";
    public static final String TYPE_LOCAL = "local";

    /**
     * Holds the trackers that have started and not yet finished. It is copy-on-write, so finishAll
     * can iterate while each finish removes its own entry.
     */
    public static List<ReadDurationTracker> ACTIVE_TRACKERS = new CopyOnWriteArrayList<>();

    public static void finishAll() {
        for (ReadDurationTracker tracker : ACTIVE_TRACKERS) {
            if (tracker != null) {
                tracker.finish(true);
            }
        }
    }

    /**
     * A single log config shared by every tracker for the realtime upload, used by both finish and
     * triggerUploadTimer. The cache path is read once, when the class loads.
     */
    public static EventConfig EVENT_CONFIG = new EventConfig.Builder().setLogPath(PluginRely.getAppContext().getExternalCacheDir() // APP目录下,外部空间
            + File.separator + ".mob_analysis_read_duration")// 保存日志文件路径
            .setCacheSize(1) // 日志文件循环覆盖大小
            .setMinFileSize(1) // 上传文件大小
            .setScene(8) // 上传的scene
            .setTopic(Topics.READ_RT) // 日志格式文件中标识的topic
            .setAtOnceReportHttpAfterWriteFile(true)
            .setQueueCustomConfig(true).build();
    public String bookId = "0"; // 书籍id
    public String programId = "";
    public String bookHash = "";
    public Set<String> chapterIds = new LinkedHashSet<>();
    public String bookType = "";
    public String readType = ""; // 阅读类型
    public String playType = ""; // 播放类型
    public int source = -1;
    /**
     * Wall-clock time of the first start since the last reset. It stays 0 until start runs, and
     * while it is 0 buildEventMap returns null.
     */
    public long openBeginTime = 0;

    public long beginTime = 0; // 阅读开始的时间, 使用SystemClock.uptimeMillis()
    public long savedDuration = 0; // 缓存时长
    public long readDuration = 0; // 上一次结束时候的阅读时长
    public long pauseTime = 0; // 上次暂停时间
    public ReadListener listener;

    public ReadDurationTracker() {
        init();
    }

    @Override
    public void init() {
        reset();
    }

    /**
     * Called from the constructor and at the end of finish. programId, bookHash, readType,
     * playType, readDuration and the listener are left as they are, so they carry into the next
     * session unless set again.
     */
    public synchronized void reset() {
        reportEvent("clear", null);

        openBeginTime = 0;
        beginTime = 0;
        savedDuration = 0;
        pauseTime = 0;

        bookId = "0";
        bookType = "";
        source = -1;
        chapterIds.clear();
    }

    /**
     * True only when a pause was stamped and more than 3,600,000 ms of uptime have passed since
     * it. For example, a pause at uptime 1,000,000 counts as expired after 4,600,000.
     */
    public final boolean isExpired(long pauseTime) {
        // 暂停1小时,则过期
        if (pauseTime != 0) {
            long current = currentUptime();
            long interval = current - pauseTime;
            if (interval > 60 * 60 * 1000L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ReadDuration{" +
                "mOpenBookBeginTime=" + openBeginTime +
                ", mBookId='" + bookId + '\'' +
                ", mProgramId='" + programId + '\'' +
                ", mBookHash='" + bookHash + '\'' +
                ", mBookType='" + bookType + '\'' +
                ", mReadType='" + readType + '\'' +
                ", mPlayType='" + playType + '\'' +
                ", mBeginTime=" + beginTime +
                ", mSavedDuration=" + savedDuration +
                ", mReadDuration=" + readDuration +
                ", mPauseTime=" + pauseTime +
                ", mChapterSet=" + chapterIds +
                '}';
    }

    /**
     * While running, the span since beginTime is added to the saved time; for example, 20,000
     * saved plus 15,000 running gives 35,000 ms. While paused, beginTime is 0 and only the saved
     * time counts.
     */
    public long computeReadTime() {
        if (beginTime == 0) {
            return savedDuration;
        }
        // 当前运行时长+缓存时长
        return (currentUptime() - beginTime) + savedDuration;
    }

    /**
     * 是否正在运行
     */
    public boolean isRunning() {
        return beginTime != 0;
    }

    /**
     * 判断时长是否足够
     *
     * @param readTime 时长
     * @return 是否足够
     */
    public boolean isLongEnough(long readTime) {
        return readTime >= MIN_READ_DURATION;
    }

    public final long currentUptime() {
        return SystemClock.uptimeMillis();
    }

    /**
     * 设置书籍ID
     *
     * @param bookId 设置书籍的ID
     */
    public ReadDurationTracker setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    /**
     * A positive numeric bid is hashed as its decimal string; a parse failure counts as -1.
     * Otherwise the hash comes from the file name of filePath. If that path is missing or is a
     * directory, a RuntimeException naming the path goes to CrashHandler and bookHash keeps its
     * old value.
     */
    public ReadDurationTracker setBookHash(String bid, String filePath) {
        int id = -1;
        try {
            id = Integer.parseInt(bid);
        } catch (Throwable t) {
        }
        if (id > 0) {
            this.bookHash = MD5.md5(String.valueOf(id));
        } else {
            File file = new File(filePath);
            if (file.exists() && !file.isDirectory()) {
                this.bookHash = MD5.md5(file.getName());
            } else {
                String error = "BookHashNullException file is not exist or is directory" +
                        " And path is " + filePath;
                CrashHandler.throwCustomCrash(new RuntimeException(error));
            }
        }
        return this;
    }

    /**
     * 添加章节
     *
     * @param chapterId 添加章节的id
     */
    public ReadDurationTracker addChapter(String chapterId) {
        // Null and empty ids are skipped. The set drops duplicates and keeps insertion order,
        // which is the order joinChapterIds emits.
        if (!TextUtils.isEmpty(chapterId)) {
            chapterIds.add(chapterId);
        }
        return this;
    }

    public ReadDurationTracker setBookAndChapter(String bid, String chapterId) {
        setBookId(bid);
        addChapter(chapterId);
        return this;
    }

    @Override
    public void start() {
        if (isRunning()) { // 重复调用,不重复运行
            return;
        }
        // A pause older than an hour closes the old session first: finish(false) reports it if it
        // was long enough and then resets. The new start therefore gets a new openBeginTime.
        if (isExpired(pauseTime)) {
            finish(false);
        }
        if (openBeginTime == 0) {
            openBeginTime = DATE.getFixedTimeStamp();
        }
        beginTime = currentUptime();
        if (TextUtils.isEmpty(bookId)) {
            bookId = "0";
        }
        if (!ACTIVE_TRACKERS.contains(this)) {
            ACTIVE_TRACKERS.add(this);
        }
        reportEvent("start", null);
    }

    @Override
    public void pause() {
        // The pause time is stamped even when already paused, so repeated pause calls push the
        // one-hour expiry forward.
        pauseTime = currentUptime();
        if (beginTime == 0) { // 已经是暂停的状态: 重复调用
            return;
        }
        // 当前运行时间
        long duration = pauseTime - beginTime;
        // 保存的时长
        savedDuration += duration;

        // Clearing beginTime marks the tracker as paused, so computeReadTime does not count this
        // span again; for example, a begin at 10,000 and a pause at 25,000 add 15,000.
        beginTime = 0;
        reportEvent("pause", null);
    }

    public ReadDurationTracker setSource(int source) {
        this.source = source;
        return this;
    }

    public ReadDurationTracker setReadType(String readType) {
        this.readType = readType;
        return this;
    }

    public ReadDurationTracker setBookType(String bookType) {
        this.bookType = bookType;
        return this;
    }

    public ReadDurationTracker setPlayInfo(String playType, String programId) {
        this.playType = playType;
        this.programId = programId;
        return this;
    }

    /**
     * Returns null when no session was opened or the total is under 30 s. Otherwise it stores the
     * total in readDuration and fills the reading_time parameters; booksha and src are added only
     * when set, and crash_mark only for crash finishes. A non-empty play type also sends an
     * effective-play click event as a side effect, and biz_type is set for the club and listen
     * types.
     */
    public final ArrayMap<String, String> buildEventMap(boolean isCrash) {
        if (openBeginTime == 0) {
            return null;
        }
        readDuration = computeReadTime();
        if (!isLongEnough(readDuration)) { // 时长不够
            return null;
        }

        ArrayMap<String, String> parame = new ArrayMap<>();
        parame.put("begintime", String.valueOf(openBeginTime));
        parame.put("readtime", String.valueOf(readDuration));
        parame.put("bookid", bookId);
        if (!TextUtils.isEmpty(bookHash)) {
            parame.put("booksha", bookHash);
        }
        parame.put("tg", bookType);
        parame.put("type", readType);
        parame.put("cid", joinChapterIds());
        if (source != -1) {
            parame.put("src", String.valueOf(source));
        }
        if (isCrash) {
            parame.put("crash_mark", "true");
        }
        if (!TextUtils.isEmpty(playType)) {
            parame.put("play_type", playType);
            // 播放类的有效播放点击事件
            ArrayMap<String, String> map = new ArrayMap<>();
            if (TYPE_CLUB.equals(readType)) {
                map.put("biz_type", "knowledge_pay");
            } else if (TYPE_LISTEN.equals(readType)) {
                map.put("biz_type", "treader");
            }
            map.put("page_type", "detail");
            map.put("page_key", bookId);
            map.put("cli_res_type", "eff_play");
            map.put("play_mode", playType);
            map.put("cli_res_id", programId);
            BEvent.clickEvent(map, true, null);
        }
        return parame;
    }

    @Override
    public void finish(boolean isCrash) {
        // The listener runs before anything is computed or reset, so it can still read this
        // session's fields. The tracker is unregistered and reset whether or not a report was
        // sent.
        if (listener != null) {
            listener.onFinish(isCrash);
        }
        ArrayMap<String, String> parame = buildEventMap(isCrash);
        if (parame != null) {
            BEvent.event("reading_time", parame, false);
            // The same parameters go out twice: once as the reading_time behavior event and once
            // as JSON through the realtime log config.
            BEvent.eventReal(EVENT_CONFIG.getTopic(), mapToJson(parame), EVENT_CONFIG);
            reportEvent("event", parame);
        }
        ACTIVE_TRACKERS.remove(this);
        reset();
    }

    /**
     * Copies only entries that have a non-empty key and a non-null value. A null or empty map
     * gives "{}", and any JSON error also returns "{}".
     */
    public final String mapToJson(Map<String, String> parame) {
        try {
            JSONObject object = new JSONObject();
            if (parame != null && parame.isEmpty() == false) {
                Iterator<Map.Entry<String, String>> iterator = parame.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    if (!TextUtils.isEmpty(next.getKey()) && next.getValue() != null) {
                        object.put(next.getKey(), next.getValue());
                    }
                }
            }
            JSONObject jsonObject = object;
            return jsonObject.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    //region 事件上报
    public final void reportEvent(String prefix, Map parame) {
    }
    //endregion

    public String joinChapterIds() {
        // Joins the chapter ids in insertion order with commas; for example, {"12","15"} gives
        // "12,15", and an empty set gives "".
        StringBuilder builder = new StringBuilder();
        if (chapterIds.size() == 0) {
            return "";
        }
        int length = chapterIds.size();

        String[] values = chapterIds.toArray(new String[length]);
        String value;
        for (int i = 0; i < length; i++) {
            value = values[i];
            if (i != 0) {
                builder.append(",");
            }
            builder.append(value);

        }
        return builder.toString();
    }

    public static ReadDurationTracker create() {
        return new ReadDurationTracker();
    }

    /**
     * Starts BEvent's upload timer with delay 0 for the shared read-duration log config.
     */
    public static void triggerUploadTimer() {
        BEvent.trigUploadTimer(0L, 2, EVENT_CONFIG);
    }

    public void setListener(ReadListener listener) {
        this.listener = listener;
    }
}
