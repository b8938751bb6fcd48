/*
 * Collects reading activity and feature-use events, stores them through TaskDao, and sends them to
 * the server in batches. addReadRecord and addFeatureTask send each new record either to the
 * database or, while an upload is in progress, to an in-memory queue. uploadTaskReport builds the
 * report with TaskUtil and posts it, and flush ends each upload: it clears stored features on
 * success and writes the queued records out. The running and uploading flags, the pending queues
 * and readCounts are shared between the caller and background threads. Separately, reportReadTime
 * sends per-day reading totals measured from lastTickTime, and reportBookWorm fires whenever the
 * running count reaches the threshold.
 */
package com.torbedor.iReader.task;

import a7.TaskDao;

import android.database.Cursor;
import android.os.SystemClock;

import app.read.stats.FeatureRecord;
import app.read.stats.ReadTask;

import com.torbedor.iReader.DB.ReadTimeUploadBean;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;

import net.UrlRewritingHttpClient;

import com.google.gson.Gson;
import com.torbedor.net.HttpChannel;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import org.json.JSONObject;


// 任务管理或调度单例
public class TaskMgr {
    // 上报阈值
    public static final int REPORT_THRESHOLD = 30;
    /**
     * Key under which addReadRecord and refreshTodayReadTime keep the reading total in readCounts.
     */
    public static final String READ_TYPE_KEY = "read";

    /**
     * 任务调度实例
     */
    public static volatile TaskMgr instance = null;

    /**
     * Uptime in milliseconds marking the start of the current reading interval; reportReadTime
     * measures from it and resets it, while refreshLastTick moves it only after at least 60
     * seconds.
     */
    public long lastTickTime;

    /**
     * True from the moment a background upload claims the slot until flush has finished draining
     * the queues; while it is set, no new upload is started.
     */
    public volatile boolean running;

    /**
     * Set together with running, but flush clears it before draining, so records arriving during
     * the drain go straight to the database instead of being queued again.
     */
    public volatile boolean uploading;

    // 读书虫上报重试次数
    public int retryCount = 0;

    // 任务队列
    public Queue<ReadTask> pendingUploads = new LinkedList<>();
    public Queue<ReadTask> readQueue;
    /**
     * Feature records that arrived while uploading was true; flush hands each to enqueueFeature
     * once the upload ends.
     */
    public Queue<FeatureRecord> pendingFeatureTasks = new LinkedList<>();


    /**
     * Double-checked lazy creation; instance is volatile, so a thread that sees it non-null also
     * sees it fully constructed.
     */
    public static TaskMgr getInstance() {
        if (instance == null) {
            synchronized (TaskMgr.class) {
                if (instance == null)
                    instance = new TaskMgr();
            }
        }
        return instance;
    }

    /**
     * Running totals per key: accumulateCount adds to them, refreshTodayReadTime reloads the
     * reading total from the database, and a successful flush empties the map.
     */
    public HashMap<String, Integer> readCounts = new HashMap<>();


    private boolean isUploading() {
        return uploading;
    }

    private boolean isRunning() {
        return running;
    }

    /**
     * 任务特征上报
     */
    public void addFeatureTask(int featureID) {
        FeatureRecord task = new FeatureRecord(new Date(TaskUtil.getServerTime()),
                TaskDao.FEATURE_COLUMNS.length);
        // An id outside 1..28 makes validateFeatureId throw IllegalArgumentException, caught
        // below, so the event is only logged and nothing is stored.
        try {
            // 特征值合法性验证与校准
            int validFeatureID = TaskUtil.validateFeatureId(featureID);

            // For every id that passed validation this returns 0, so each feature is set in slot 0
            // of the record.
            final int idx = TaskUtil.checkFeatureId(featureID);

            task.setFeatureBit(idx, validFeatureID);
            // The current value of uploading decides the route: an in-memory queue during an
            // upload, otherwise the database.
            enqueueFeature(task,isUploading());

        } catch (IllegalArgumentException e) {
            LOG.E("LOG",e.getMessage());
            return;
        } catch (IndexOutOfBoundsException e) {
            LOG.E("LOG", e.getMessage());
            return;
        }
    }

    /**
     * 任务上报
     **/
    public void uploadTaskReport() {
        // Only a quick filter on the caller's thread; two calls can both pass it, which is why the
        // background task checks again before claiming the slot.
        if (isRunning())
            return;

        APP.runOnBackground(new Runnable() {
            @Override
            public void run() {
                try {

                    // This locks the TaskMgr, so two queued runnables exclude each other in the
                    // check-then-set.
                    synchronized (TaskMgr.this) {
                        if (isRunning())
                            return;
                        running = true;
                        uploading = true;
                    }

                    // Any exception while building the parameters reaches the catch below, which
                    // calls flush(false) so the flags are reset and queued records are saved.
                    Map<String, String> map = TaskUtil.buildUploadParams();

                    reporter = new UrlRewritingHttpClient((client, status, data) -> {
                        // Status 5 carries a reply body whose code decides whether stored features
                        // and counts are cleared; status 0 ends the upload without clearing
                        // anything.
                        if (status != 0) {
                            if (status == 5) {
                                // 根据服务端返回码决定是否清空已上报的数据
                                flush(TaskUtil.isUploadSuccess((String) data));
                            }
                        } else {
                            flush(false);
                        }
                    });
                    reporter.post(URL.appendURLParam("https://uc.bookapp.example/user/scomm/task_report"), map);
                } catch (Exception e) {
                    flush(false);
                    e.printStackTrace();
                }
            }
        });
    }

    public UrlRewritingHttpClient reporter;

    public void refreshLastTick() {
        // 计算出当前时刻与上一次时刻的差
        long diff = SystemClock.uptimeMillis() - lastTickTime;
        // The division is done on the long before casting to int. Under 60 s of uptime the last
        // tick is kept; e.g. 45 000 ms gives 45 and returns early.
        if ((int) (diff / 1000) < 60) {
            return;
        }
        // Reached only when at least a minute has passed; for example, a diff of 75 000 ms gives
        // 75, so the tick moves to now.
        lastTickTime = SystemClock.uptimeMillis();
    }

    public void addReadRecord(final String bookName, final String fileName,
                              int id, int readTime) {
        ReadTask task = new ReadTask(new Date(TaskUtil.getServerTime()), bookName, fileName);
        task.setBookId(String.valueOf(id));
        task.setReadTime(readTime);
        // While an upload runs the record waits in pendingUploads; otherwise it is written to the
        // database on a background thread.
        enqueueRead(task, isUploading());
        // The result is the largest total across all keys, not just this one. Example: with "read"
        // at 25 and readTime 10 the total becomes 35, so both the bookworm report and the upload
        // below are triggered.
        int max = accumulateCount(READ_TYPE_KEY,readTime);
        // Once the total reaches 30, every later call triggers again until a successful flush
        // clears readCounts or refreshTodayReadTime reloads it. The retry counter is reset so each
        // report starts its own attempts.
        if (max >= REPORT_THRESHOLD) {
            retryCount = 0;
            reportBookWorm(id);
        }

        // Starts an upload only when none is running; the background task checks again under the
        // lock.
        if (!isRunning() && max >= REPORT_THRESHOLD ) {
            uploadTaskReport();
        }

    }

    /**
     * 阅读时长上报
     */
    private void uploadDailyReadTime(ReadTask record) {
        // Runs off the calling thread because it reads and writes the database and builds the
        // request body.
        APP.runOnBackground(new Runnable() {

            public static void showUnreportedTime(int time) {
                APP.showToast("\u4eca\u65e5\u7d2f\u8ba1\u672a\u4e0a\u62a5\u65f6\u957f" + time);
            }

            @Override
            public void run() {
                synchronized (this) {
                    Cursor cursor = null;
                    try{
                        // The new record is stored first, so the query below returns it together
                        // with every earlier row that has not been cleared.
                        TaskDao.getInstance().saveReadTimeTask(record);

                        cursor = TaskDao.getInstance().queryReadTimeTasks();

                        // On an empty result the cursor is already after the last row, so the loop
                        // is skipped and an empty report is still posted.
                        cursor.moveToFirst();
                        Gson parser = new Gson();
                        ReadTimeUploadBean readTimeUploadBean = new ReadTimeUploadBean();
                        ReadTimeUploadBean.ReportBean bean;
                        ReadTimeUploadBean.BookBean book;

                        // Rows are grouped by their date string, with one ReportBean per date and
                        // one BookBean per row. A bookid or readtime that fails to parse throws
                        // into the catch below, and nothing is sent.
                        Map<String, ReadTimeUploadBean.ReportBean> map = new HashMap<>();
                        while (!cursor.isAfterLast()) {
                            String date = cursor.getString(cursor.getColumnIndex("date"));
                            String bookID = cursor.getString(cursor.getColumnIndex("bookid"));
                            String bookName = cursor.getString(cursor.getColumnIndex("bookname"));
                            String time = cursor.getString(cursor.getColumnIndex("readtime"));
                            book = new ReadTimeUploadBean.BookBean();
                            book.setBookID(Integer.parseInt(bookID));
                            book.setBookname(bookName);
                            book.setTime(Integer.parseInt(time));
                            bean = map.get(date);
                            if (bean == null) {
                                bean = new ReadTimeUploadBean.ReportBean();
                                bean.setDay(date);
                                bean.addBook(book);
                                map.put(date, bean);
                            } else {
                                bean.addBook(book);
                            }
                            cursor.moveToNext();
                        }
                        // The entry whose date equals today's server date becomes the today part;
                        // all other dates go into history in HashMap iteration order.
                        String today = TaskUtil.formatDate(new Date(TaskUtil.getServerTime()));
                        for (String key : map.keySet()) {
                            if (key.equals(today)) {
                                readTimeUploadBean.setToday(map.get(key));
                                for (ReadTimeUploadBean.BookBean bookBean : map.get(key).getBook()) {
                                    int readTime = bookBean.getTime();
                                }
                            } else {
                                readTimeUploadBean.addHistory(map.get(key));
                            }
                        }

                        String json = parser.toJson(readTimeUploadBean);

                        HashMap<String, String> form = new HashMap<>();
                        form.put("read_data", json);
                        form.put("uid", UUID.randomUUID().toString());
                        form.put("report_type", "0");
                        HttpChannel request = new HttpChannel();
                        // Rows are cleared only when the reply has type 5 and code 0; otherwise
                        // they stay and are sent again with the next report.
                        request.setListener((req, type, data) -> {
                            if (type == 5) {
                                try {
                                    if (new JSONObject((String) data).optInt("code") == 0) {
                                        TaskDao.getInstance().clearReadTimeTask();
                                    }
                                } catch (Exception e) {
                                    LOG.E("LOG", e.getMessage());
                                }
                            }
                        });
                        // Sent asynchronously: the reply is handled in the listener.
                        request.postFormAsync(URL.appendURLParam("https://api.bookapp.example/activity/read_data/report"), form);
                    }catch (Exception e){

                    }
                    finally {
                        // The cursor is closed on every path, including after an exception.
                        Util.close(cursor);
                    }
                }
            }
        });
    }

    /**
     * 读书虫活动上报，失败时重试
     */
    private void reportBookWorm(final int id) {
        // amount is always the threshold value, not the actual reading total.
        RequestUtil.onGetData(false, "https://api.bookapp.example/activity/bookworm/report?book_id=" + id + "&amount=" + REPORT_THRESHOLD,
                (attach, status, data) -> {
                    if (status != 0) {
                        try {
                            if (status == 5) {
                                JSONObject jb = new JSONObject((String) data);
                                final int code = jb.optInt("code");
                                // The comparison uses the value before the increment, so from 0 at
                                // most 8 retries follow the first request. Status 0 below retries
                                // without reading a body, and any other nonzero status ends the
                                // chain.
                                if (code != 0 && retryCount++ < 8) {
                                    reportBookWorm(id);
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        if (retryCount++ < 8)
                            reportBookWorm(id);
                    }
                });
    }


    /**
     * 获取阅读当天阅读数据，本地计算阅读时长，上报
     */
    public void reportReadTime(BookItem book) {
        if (book == null) return;
        long diff = SystemClock.uptimeMillis() - lastTickTime;
        // Seconds since lastTickTime. The division is done on the long before casting to int.
        int readTime = (int)(diff/1000);
        LOG.I("reportTime", ""+readTime);
        // The record carries the book's name, file and id with the elapsed seconds; for example,
        // 90 500 ms since the last tick gives 90.
        ReadTask record = new ReadTask(new Date(TaskUtil.getServerTime()),book.mName,book.mFile);
        record.setBookId(String.valueOf(book.mBookID));
        record.setReadTime(readTime);
        uploadDailyReadTime(record);
        // Reset after the record is built, so the next call measures only the time since this one.
        lastTickTime = SystemClock.uptimeMillis();
    }

    /**
     * 获取当天读书时间
     */
    public void refreshTodayReadTime() {
        // Replaces the in-memory reading total with the value stored for today, which also changes
        // the maximum accumulateCount returns.
        int readTime = TaskDao.getInstance().getTodayReadTime();
        readCounts.put(READ_TYPE_KEY,readTime);
    }


    private void enqueueFeature(FeatureRecord record, boolean isUploading) {
        // Taking the flag as a parameter lets flush force the database path with false while it
        // drains.
        if (isUploading) {
            pendingFeatureTasks.add(record);
        } else {
            //添加数据到数据库，任务上报成功后会清除这些数据
            TaskDao.getInstance().saveFeatureTask(record);
        }
    }

    /**
     * 正在上报时暂存阅读记录，否则写入数据库
     */
    private void enqueueRead(final ReadTask record, boolean isUploading) {
        // 正在上报时把数据暂存到队列，上报结束后再写入数据库
        if (isUploading) {
            // Same monitor as flush and the check-then-set in uploadTaskReport.
            synchronized (this) {
                pendingUploads.add(record);
            }
        } else {
            // 需要放在子线程执行
            APP.runOnBackground(new Runnable() {
                @Override
                public void run() {
                    TaskDao.getInstance().saveReadTask(record);
                }
            });
        }
    }

    /**
     * A missing key starts at 0. The returned maximum is over every value, and the map is never
     * empty at that point because the key has just been put.
     */
    private int accumulateCount(String key, int delta) {
        // 取出原始值
        Integer sum = readCounts.get(key);
        // 防止原始值为空指针异常
        sum = (sum == null) ? 0 : sum;
        // 叠加增量
        sum += delta;
        // 更新累计值
        readCounts.put(key, sum);
        // 返回当前所有最大累计值
        return Collections.max(readCounts.values());
    }


    /**
     * Synchronized on TaskMgr, so it cannot interleave with the check-then-set in uploadTaskReport
     * or with queue adds in enqueueRead.
     */
    private synchronized void flush(boolean clear) {
        try {
            // True only for a confirmed success: saved feature rows are dropped and counts reset,
            // so the threshold must be reached again before the next automatic report.
            if (clear) {
                TaskDao.getInstance().clearFeatureTasks();
                readCounts.clear();
            }

            uploading = false;
            // 上报过程中产生的数据，要在上报结束后保存到数据库
            ReadTask record;
            // Drained records are passed with false, so they are saved rather than queued again.
            while ((record = pendingUploads.poll()) != null) {
                enqueueRead(record, false);
            }

            FeatureRecord record2;
            while ((record2 = pendingFeatureTasks.poll()) != null) {
                enqueueFeature(record2, false);
            }
            // Cleared last, so a new upload cannot start while the queues are still being written
            // out.
            running = false;
        } catch (Exception e) {
            // A failure here is reported as an analytics event.
            BEvent.gaEvent("nativestore", "ReadTask", "exitException", null);
        }
    }


}
