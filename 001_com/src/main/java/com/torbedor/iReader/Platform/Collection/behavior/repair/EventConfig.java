/*
 * Holds the settings for one event collection and upload channel: scene, log adapter and path,
 * delay, data type, cache size, minimum file size, topic, listener, parameter data and several
 * flags. Instances come from the nested Builder. Its build() creates a fresh EventConfig and
 * copies each builder field onto it through the public static two-argument setters, and the
 * getters then read the stored values back. Because those static setters are public, a built
 * config can still be changed afterwards by any caller holding it.
 */
package com.torbedor.iReader.Platform.Collection.behavior.repair;

import com.torbedor.iReader.reject.VersionCode;

import java.io.Serializable;

import app.stats.upload.UploadListener;

public class EventConfig implements Serializable {

    public static final int SCENE_SSP_BI = 1145;

    /**
     * SCENE_ and DATA_ constants are plain ints with no link to the fields in this class. Several
     * pairs share a number (5 with 5, 3 with 3, 2 with 2), so an int read back from getScene or
     * getDataType does not tell which named constant was passed.
     */
    public static final int SCENE_REALTIME_REPAIR = 5;


    public static final int SCENE_NOT_REALTIME_SHOWN = 6;


    public static final int SCENE_NOT_REALTIME_CLICK = 7;

    @VersionCode(7320000)
    public static final int SCENE_NON_REALTIME_BUT_REAL_TIME = 8;

    public static final int SCENE_NOT_REALTIME_STAY_DURATION = 9;

    /**
     * 场景：书城展示
     */
    public static final int SCENE_BOOKSTORE_SHOW = 2;

    /**
     * 场景：UC事件
     **/
    public static final int SCENE_UC_EVENT = 4;

    /**
     * 场景：采集app
     */
    public static final int SCENE_COLLECT_APP = 3;

    public static final int DATA_REALTIME_REPAIR = 5;
    public static final int DATA_COLLECT_APP = 3;
    public static final int DATA_TYPE_BOOKSTORE = 2;
    /**
     * 书城传参
     */
    public static final String SHOW_BOOK_STORE = "SHOW_BOOK_STORE";

    private int mScene;
    private String mLogAdapter;
    private String mLogPath;
    private long mDelayTime;
    private int mDataType;
    private int mCacheSize;
    private long mMinFileSize;
    private String mTopic;
    private UploadListener mUploadListener;
    /**
     * Stored by reference. build() hands the builder's same object to the config, so later changes
     * to that object are visible through getParamData.
     */
    private Object mParamData;
    private boolean mRunOnAppStart;

    @VersionCode(7320000)
    private boolean isAtOnceReportHttpAfterWriteFile;

    @VersionCode(7320000)
    private boolean isQueueCustomConfig;

    /**
     * 要不要上传手机imei
     */
    private boolean mIsUploadImei = false;


    /**
     * These static setters take the target explicitly and assign one field with no checks. build()
     * calls each of them once, and nothing stops a later call from overwriting a value on a config
     * already in use.
     */
    public static void setScene2(EventConfig temp, int scene) {
        temp.mScene = scene;
    }

    public static void setLogAdapter2(EventConfig temp, String logAdapter) {
        temp.mLogAdapter = logAdapter;
    }

    public static void setLogPath2(EventConfig temp, String logPath) {
        temp.mLogPath = logPath;
    }

    public static void setDelayTime2(EventConfig temp, long delayTime) {
        temp.mDelayTime = delayTime;
    }

    public static void setDataType2(EventConfig temp, int dataType) {
        temp.mDataType = dataType;
    }

    public static void setCacheSize2(EventConfig temp, int cacheSize) {
        temp.mCacheSize = cacheSize;
    }

    public static void setMinFileSize2(EventConfig temp, long minFileSize) {
        temp.mMinFileSize = minFileSize;
    }

    public static void setTopic2(EventConfig temp, String topic) {
        temp.mTopic = topic;
    }

    public static void setUploadListener2(EventConfig temp, UploadListener uploadListener) {
        temp.mUploadListener = uploadListener;
    }

    public static void setParamData2(EventConfig temp, Object paramData) {
        temp.mParamData = paramData;
    }

    public static void setRunOnAppStart(EventConfig temp, boolean isRun) {
        temp.mRunOnAppStart = isRun;
    }

    public static void setAtOnceReportHttpAfterWriteFile2(EventConfig temp, boolean atOnceReportHttpAfterWriteFile) {
        temp.isAtOnceReportHttpAfterWriteFile = atOnceReportHttpAfterWriteFile;
    }


    public static void setQueueCustomConfig2(EventConfig temp, boolean queueCustomConfig) {
        temp.isQueueCustomConfig = queueCustomConfig;
    }

    public static void setUploadImei(EventConfig temp, boolean IsUploadImei) {
        temp.mIsUploadImei = IsUploadImei;
    }

    public int getScene() {
        return mScene;
    }

    public String getLogAdapter() {
        return mLogAdapter;
    }

    public String getLogPath() {
        return mLogPath;
    }

    public long getDelayTime() {
        return mDelayTime;
    }

    public int getDataType() {
        return mDataType;
    }

    public int getCacheSize() {
        return mCacheSize;
    }

    public long getMinFileSize() {
        return mMinFileSize;
    }

    public String getTopic() {
        return mTopic;
    }

    public UploadListener getUploadListener() {
        return mUploadListener;
    }

    public Object getParamData() {
        return mParamData;
    }

    /**
     * Returns the flag copied from the builder, where it defaults to true. A config created
     * directly with new EventConfig() starts with false instead.
     */
    public boolean runOnAppStart() {
        return mRunOnAppStart;
    }

    @VersionCode(7320000)
    public boolean isAtOnceReportHttpAfterWriteFile() {
        return isAtOnceReportHttpAfterWriteFile;
    }

    @VersionCode(7320000)
    public boolean isQueueCustomConfig() {
        return isQueueCustomConfig;
    }

    public boolean ismIsUploadImei() {
        return mIsUploadImei;
    }

    /**
     * Collects settings through chained setters, each storing its argument and returning this,
     * then turns them into an EventConfig in build(). The builder keeps its values after build(),
     * so calling build() again yields another config with the same settings. It implements
     * Serializable while holding an UploadListener and an arbitrary Object, so serializing it
     * succeeds only if the objects actually stored are serializable or null.
     */
    public static class Builder implements Serializable {

        /**
         * Defaults to true, so a built config runs on app start unless runOnAppStart(false) is
         * called. Every other numeric and boolean builder setting starts at zero or false.
         */
        private boolean mRunOnAppStart = true;
        private int mScene;
        private String mLogAdapter;
        private String mLogPath;
        private long mDelayTime;
        private int mDataType;
        private int mCacheSize;
        private long mMinFileSize;
        private String mTopic;

        private boolean isAtOnceReportHttpAfterWriteFile;

        private boolean isQueueCustomConfig;

        private boolean mIsUploadImeiConfig = false;
        private UploadListener mUploadListener;
        private Object mParamData;

        public Builder setScene(int scene) {
            this.mScene = scene;
            return this;
        }

        public Builder setLogAdapter(String logAdapter) {
            this.mLogAdapter = logAdapter;
            return this;
        }

        public Builder setLogPath(String logPath) {
            this.mLogPath = logPath;
            return this;
        }

        public Builder setDelayTime(long delayTime) {
            this.mDelayTime = delayTime;
            return this;
        }

        public Builder setDataType(int dataType) {
            this.mDataType = dataType;
            return this;
        }

        public Builder setCacheSize(int cacheSize) {
            this.mCacheSize = cacheSize;
            return this;
        }

        public Builder setTopic(String topic) {
            this.mTopic = topic;
            return this;
        }


        /**
         * Takes an int and widens it to the long field, so values above Integer.MAX_VALUE cannot
         * be set through the builder even though EventConfig stores a long.
         */
        public Builder setMinFileSize(int minFileSize) {
            this.mMinFileSize = minFileSize;
            return this;
        }

        public Builder setUploadListener(UploadListener uploadListener) {
            this.mUploadListener = uploadListener;
            return this;
        }

        public Builder setParamData(Object paramData) {
            this.mParamData = paramData;
            return this;
        }

        public Builder runOnAppStart(boolean start) {
            this.mRunOnAppStart = start;
            return this;
        }

        @VersionCode(7320000)
        public Builder setAtOnceReportHttpAfterWriteFile(boolean atOnceReportHttpAfterWriteFile) {
            this.isAtOnceReportHttpAfterWriteFile = atOnceReportHttpAfterWriteFile;
            return this;
        }

        @VersionCode(7320000)
        public Builder setQueueCustomConfig(boolean queueCustomConfig) {
            this.isQueueCustomConfig = queueCustomConfig;
            return this;
        }

        /**
         * 要不要上传手机imei
         */
        public Builder isUploadImei(boolean isUploadImei) {
            this.mIsUploadImeiConfig = isUploadImei;
            return this;
        }

        /**
         * Creates a new instance on each call and copies all fourteen builder fields onto it. The
         * order of the calls has no effect, since each setter writes a separate field. The
         * listener and parameter object are shared by reference with the builder rather than
         * copied.
         */
        public EventConfig build() {
            EventConfig temp = new EventConfig();
            setLogAdapter2(temp, mLogAdapter);
            setLogPath2(temp, mLogPath);
            setScene2(temp, mScene);
            setDelayTime2(temp, mDelayTime);
            setDataType2(temp, mDataType);
            setCacheSize2(temp, mCacheSize);
            setMinFileSize2(temp, mMinFileSize);
            setTopic2(temp, mTopic);
            setUploadListener2(temp, mUploadListener);
            setParamData2(temp, mParamData);
            setRunOnAppStart(temp, mRunOnAppStart);
            setAtOnceReportHttpAfterWriteFile2(temp, isAtOnceReportHttpAfterWriteFile);
            setQueueCustomConfig2(temp, isQueueCustomConfig);
            // The builder field mIsUploadImeiConfig lands in mIsUploadImei, which is read back
            // through ismIsUploadImei.
            setUploadImei(temp, mIsUploadImeiConfig);
            return temp;
        }
    }
}
