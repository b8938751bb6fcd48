/*
 * Describes one fee or download request for an album's chapters and derives the string key under
 * which its results are reported. The key is fixed in the constructor from album, chapters and
 * action type. Tasks order by type, then by creation time, and the volatile cancelled flag lets
 * other threads abandon one.
 */
package app.fee;

import app.callback.ActionCancelListener;

import java.util.ArrayList;

public class DownloadTask2 implements Comparable<DownloadTask2> {
    // 下载Task类型 -- 购买类型
    public static final int TYPE_BUY = 0;
    // 下载Task类型 -- 播放类型
    public static final int TYPE_PLAY = 1;

    // 播放顺序下载
    public static final int ACTION_PLAY_SERIAL = 2;

    public static final String FROM_DETAIL = "detail";
    public static final String FROM_PLAY = "play";

    public static final String ACTION_NAME_DOWN = "down";

    public static final int ACTION_OPEN = 3;


    public static final String EMPTY_NAME = "";

    public String fromType;

    public int quality;

    public static final int ACTION_DOWN = 5;
    /**
     * The name "buy" from actionName lets FeeQueryTask spot buy tasks with
     * taskKey.contains("buy").
     */
    public static final int ACTION_BUY = 0;
    public static final int ACTION_CACHE = 4;
    public static final int ACTION_PLAY = 1;
    public static final int ACTION_PLAY_TRIAL = 6;

    public static final int ACTION_PLAY_LIVE = 7;
    public static final int ACTION_PLAY_AUTO = 8;

    public static final int ACTION_PLAY_PREVIEW = 9;

    public int source;
    public int taskType;
    public int albumId;
    public ArrayList<Integer> chapterIds;
    public long createTime;
    public String taskKey;
    public boolean batch;
    public boolean preview;
    public ActionCancelListener<DownloadTaskState> listener;
    /**
     * Volatile so a cancel set on one thread is seen by FeeQueryTask, which checks it before
     * querying and again on reply.
     */
    public volatile boolean cancelled;
    public boolean finished;
    public int retryCount;

    public DownloadTask2(int source, boolean isBatch, int albumId, ArrayList<Integer> chapterIds, String fromType, int type, ActionCancelListener<DownloadTaskState> bookCallback) {
        this.albumId = albumId;
        this.chapterIds = chapterIds;
        this.taskType = type;
        this.listener = bookCallback;
        this.batch = isBatch;
        // Built once here; later edits to chapterIds, batch or taskType leave the key unchanged.
        this.taskKey = buildKey();
        this.createTime = System.currentTimeMillis();
        this.source = source;
        this.fromType = fromType;
    }

    public final String buildKey() {
        if (batch) {
            // Equal chapter lists give equal hashCodes, so batches over the same chapters and
            // action share a key; chapterIds must not be null here.
            return albumId + "_" + chapterIds.hashCode() + "_" + actionName(taskType) + "_batch_" + source;
        }
        // Example: albumId 12, chapterIds [34, 35], ACTION_PLAY_AUTO gives "12_34_play"; an empty
        // list gives "12_-1_play".
        return albumId + "_" + firstChapterId() + "_" + actionName(taskType);
    }

    public int firstChapterId() {
        if (chapterIds != null && chapterIds.size() > 0) {
            return chapterIds.get(0);
        }
        return -1;
    }

    public final String actionName(int type) {
        switch (type) {
            case ACTION_DOWN:
                return ACTION_NAME_DOWN;
            case ACTION_BUY:
                return "buy";
            case ACTION_CACHE:
                return "cache";
            case ACTION_OPEN:
                return "open";
            case ACTION_PLAY:
            case ACTION_PLAY_SERIAL:
            case ACTION_PLAY_LIVE:
            case ACTION_PLAY_AUTO:
            case ACTION_PLAY_PREVIEW:
                return "play";
            // ACTION_PLAY_TRIAL and unknown types land here, so their keys end in an empty name,
            // e.g. "12_34_".
            default:
                return EMPTY_NAME;
        }
    }

    @Override
    public int compareTo(DownloadTask2 o) {
        if (taskType != o.taskType) {
            return taskType - o.taskType;
        }
        // Example: two ACTION_DOWN tasks created at 1000 and 1500 ms compare as -500, so the older
        // sorts first; two ACTION_PLAY tasks give +500, newest first.
        return (int) ((taskType == ACTION_DOWN || taskType == ACTION_CACHE ? createTime - o.createTime : o.createTime - createTime));
    }

    /**
     * Unlike actionName, this leaves out ACTION_PLAY_PREVIEW and ACTION_PLAY_TRIAL.
     */
    public static boolean isPlayType(int type) {
        return type == ACTION_PLAY || type == ACTION_PLAY_SERIAL || type == ACTION_PLAY_AUTO || type == ACTION_PLAY_LIVE;
    }
}
