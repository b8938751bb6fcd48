/*
 * Represents one scheduled alarm job that records its schedule as JSON in FileCache and reports to
 * AlarmChannel once its interval has passed. configure sets the schedule, setLock binds the per-id
 * lock, and run executes only while holding that lock. A save task writes its record at once. A
 * fetch task treats its data as a URL and downloads it through HttpChannel; when a result arrives,
 * it becomes a save task and goes through the same write-and-notify steps.
 */
package alarm2;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.concurrent.locks.ReentrantLock;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import app.util2.StringUtil;

/**
 * // 定时管理
 */


class AlarmTask implements Runnable {
    private int taskId;
    private long startTime, intervalSeconds;
    protected boolean repeatable;
    private String version, data;

    private ReentrantLock lock;

    int type = TYPE_SAVE;

    static final int TYPE_SAVE = 0;
    static final int TYPE_FETCH = 1;

    public AlarmTask(int tid) {
        taskId = tid;
    }

    public void execute() {
        // Whether the task is due is checked before persist, because persist resets startTime to
        // now, after which isDue would be false for any non-negative interval.
        final boolean shouldFireAlarm = isDue();

        switch (type) {
            case TYPE_SAVE:
                persist();

                if (shouldFireAlarm) {
                    // The interval is narrowed to int for the callback, and the path given is the
                    // file that persist has just written.
                    AlarmChannel.getInstance().notifySuccess(taskId, (int) intervalSeconds, version, FileCache.getInstance().getFilePath(String.valueOf(taskId)), data);
                }
                break;
            case TYPE_FETCH:
                fetchRemoteData();
                break;
        }

    }

    void fetchRemoteData() {
        if (StringUtil.isBlank(data)) {
            //data 不为空才有必要进行
            return;
        }

        // The stored data string doubles as the request URL; on a result it is replaced by the
        // response body.
        String url = data;

        HttpChannel channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object result) {
                // 事件类型5且有返回内容时保存
                if (event == 5) {
                    if (result != null) {
                        data = (String) result;
                        type = TYPE_SAVE;
                        final boolean shouldFireAlarm = isDue();
                        persist();

                        if (shouldFireAlarm) {
                            AlarmChannel.getInstance().notifySuccess(taskId, (int) intervalSeconds, version, FileCache.getInstance().getFilePath(String.valueOf(taskId)), data);
                        }
                    }
                }

            }
        });
        channel.getString(url);
    }

    /***
     * 设置任务的流水数据
     *
     * @param time          启动时间
     * @param intervalSec   间隔秒钟
     * @param loopable      是否循环
     * @param version_s     版本号
     * @param data_s        JSON属性
     */
    public void configure(long time, long intervalSec, boolean loopable, String version_s, String data_s, int type_s) {
        startTime = time;

        intervalSeconds = intervalSec;

        repeatable = loopable;

        version = version_s;

        data = data_s;

        type = type_s;
    }

    public String toJsonString() {
        try {
            JSONObject object = new JSONObject();
            object.put(TaskScheduler.TASK_KEY, taskId);
            object.put(TaskScheduler.INTERVAL_KEY, intervalSeconds);
            object.put(TaskScheduler.VERSION_KEY, version);
            object.put(TaskScheduler.PRE_TIME_KEY, startTime);
            // Repeatable is stored as "Y" or "N", the form that FileCache.updateData and touchFile
            // copy back unchanged.
            object.put(TaskScheduler.FLAG_KEY, repeatable ? "Y" : "N");
            object.put(TaskScheduler.DATA_KEY, data);

            return object.toString();
        } catch (Exception e) {
            LOG.e(e);
        }
        // An empty result makes FileCache.writeFile return without writing, so a serialisation
        // failure leaves the previous record on disk.
        return "";
    }


    public void persist() {
        startTime = System.currentTimeMillis();
        String jsonStr = toJsonString();

        // 每次修改成功之后都存一个本地文件。
        FileCache.getInstance().writeFile(String.valueOf(taskId), jsonStr);

    }

    /**
     * Without a bound lock the task does nothing. The lock is released even if execute throws,
     * so later submissions for this id are not blocked.
     */
    public void run() {
        if (lock != null) {
            lock.lock();
            try {
                execute();
            } finally {
                lock.unlock();
            }
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public ReentrantLock getLock() {
        return lock;
    }


    /**
     * True only for repeatable tasks once more than intervalSeconds have passed since startTime;
     * for example, startTime 10000 with interval 60 becomes due once the current time exceeds
     * 70000 ms.
     */
    public boolean isDue() {
        return (System.currentTimeMillis() - startTime > intervalSeconds * 1000) && repeatable;
    }

    public void setLock(ReentrantLock ReentrantLock) {
        lock = ReentrantLock;
    }
}
