/*
 * Queues text records for upload on the FAILED_RESEND topic through BEvent, keeping files in a
 * hidden cache subdirectory. The constructor picks and creates that directory and then calls
 * initRepairQueue. initRepairQueue builds an EventConfig with no memory cache and no delay, wraps
 * it in an EventQueue and registers both with BEvent. The two post methods hand BEvent.post a
 * Runnable that adds a TextRecord to that queue. startUploadTimer passes the same config to
 * BEvent's upload timer.
 */
package app.stat;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.util.Map;

import app.stats.upload.EventQueue;
import app.stats.upload.TextRecord;
import app.stats.upload.UploadListener;
import upload.Topics;

public class RealtimeRepairLogger {

    public static final String REPAIR_DIR_NAME = ".mob_analysis_rtime_repair";
    public EventConfig mConfig;
    public EventQueue mEventQueue;
    public String mLogPath;

    public RealtimeRepairLogger() {
        try {
            // The external cache directory is preferred. If it is unavailable or reading it throws,
            // the internal cache directory is used instead.
            mLogPath = BEvent.getAppContext().getExternalCacheDir().getPath() + File.separator + REPAIR_DIR_NAME;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                mLogPath = BEvent.getAppContext().getCacheDir() + File.separator + REPAIR_DIR_NAME;
            } catch (Exception ex) {
                // If both cache lookups fail, the constructor returns here without creating the
                // directory or calling initRepairQueue, leaving mConfig and mEventQueue null.
                LOG.e(ex);
                return;
            }
        }

        FILE.createDir(mLogPath);
        // 1.init event config
        initRepairQueue();
    }

    public final void initRepairQueue() {
        mConfig = new EventConfig.Builder()
                .setLogPath(mLogPath)       // 注意：设置log文件目录
                .setCacheSize(0)           // 内存缓存大小
                .setDelayTime(0L)          // 延迟处理时间
                .setTopic(Topics.FAILED_RESEND) // 上报 Topic
                .setScene(5)
                .setUploadListener(new UploadListener() {
                    @Override
                    public boolean shouldSkipOnError() {
                        LOG.d("realtime2 initParams UploadListener onFail");
                        // Both callbacks only log and return constants; no state is kept here
                        // between uploads.
                        return false;
                    }

                    @Override
                    public boolean onSuccess() {
                        LOG.d("realtime2 initParams UploadListener onSuccess");
                        return true;
                    }
                })
                .build();

        // 2. create EventQueue and add to EventManger
        mEventQueue = new EventQueue(mConfig);
        LOG.d("realtime2 RealTimeRepairManager mEventQueue: " + mEventQueue + " mConfig: " + mConfig + " mLogPath: " + mLogPath);
        // startUploadTimer later passes this same mConfig instance.
        BEvent.addEventQueue(mConfig, mEventQueue);  // 设置全局EventQueue
        BEvent.addConfigs(mConfig);
    }

    public void postEvent(String kv, String extData) {
        //3.1 POST EVENT TO UPLOAD
        BEvent.post(new Runnable() {

            @Override
            public void run() {
                // The record is created inside the Runnable, so kv and extData are read when
                // BEvent runs it. The 5 matches the setScene(5) of the config.
                TextRecord record = new TextRecord("", 5, kv, extData);
                mEventQueue.add(record);
            }

        });
    }

    public void postEventWithParams(String kv, Map<String, String> extData) {
        //3.1 POST EVENT TO UPLOAD
        BEvent.post(new Runnable() {

            @Override
            public void run() {
                // This does the same as postEvent, but hands the map to TextRecord.
                TextRecord record = new TextRecord("", 5, kv, extData);
                mEventQueue.add(record);
            }

        });
    }

    public void startUploadTimer() {
        // It relies on mConfig, so it depends on the constructor having reached initRepairQueue.
        BEvent.trigUploadTimer(0L, 1, mConfig);
    }

}
