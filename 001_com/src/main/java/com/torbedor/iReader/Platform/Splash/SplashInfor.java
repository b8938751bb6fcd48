/*
 * Holds one splash-screen entry parsed from JSON and keeps its image file in the skin directory in
 * step with it. init reads the fields, decides whether the entry is expired and then calls load.
 * For an expired or URL-less entry, load deletes the stored file. Otherwise it starts download
 * when no file exists and no download for the same path is registered in SplashDownloadTasks.
 * download appends to a ".tmp" file and renames it to the final path only when its size equals the
 * value stored under mUnique in SPHelperTemp.
 */
package com.torbedor.iReader.Platform.Splash;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.Serializable;

import net.jalvovia.HttpEventListener;
import net.jalvovia.IntRange2;

import org.json.JSONObject;

import splash.SplashDownloadTasks;

import app.util2.StringUtil;

public class SplashInfor implements Serializable {
    private static final long serialVersionUID = -7735804057137253410L;
    public String mAction;
    public String mActionData;
    public long mEndTime;
    public long mShowTime;
    public boolean isExpired;
    public String mFilePath;
    public int mId;
    protected String mUnique;
    private String mSplashUrl;
    private long mStartTime;
    private String mFileTmp;
    private HttpChannel mChannel;
    /**
     * Counts failed download attempts for this instance and is not reset in this class, so one
     * instance makes at most RETRY_COUNT + 1 = 4 attempts.
     */
    private int mRetry;
    private static final int RETRY_COUNT = 3;

    // json转换成SlashInfor
    public boolean init(String json) {
        // Starts as expired so that empty or unparsable JSON still sends load down the delete
        // branch.
        isExpired = true;
        if (StringUtil.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject obj = new JSONObject(json);
            mSplashUrl = obj.optString("splashurl", "");
            mStartTime = obj.optLong("starttime", 0);
            mEndTime = obj.optLong("endtime", 0);
            mShowTime = obj.optLong("showtime", 0);
            String action = obj.optString("action", "");
            String actionData = obj.optString("data", "");
            long now = DATE.currDateLong();
            // The entry is expired once the current time passes endtime, or when either bound is
            // 0; starttime is not compared with now, so an entry that has not started yet is still
            // downloaded.
            isExpired = now > mEndTime || mStartTime == 0 || mEndTime == 0;

            // Action and data are kept only as a pair; if either is empty, both fields keep their
            // earlier values.
            if (!StringUtil.isEmpty(action) && !StringUtil.isEmpty(actionData)) {
                mAction = action;
                mActionData = actionData;
                LOG.I("LOG", "Splash Data Action:" + mAction + "ActionData:" + mActionData);
            }
            // The file name is the MD5 of the URL, so the same URL always maps to the same file
            // and the same SPHelperTemp key.
            mUnique = MD5.getMD5(mSplashUrl);
            mFilePath = PATH.getSkinDir() + mUnique;
        } catch (Exception e) {
            LOG.e(e);
        }

        // Success needs both times and the URL but not a future end time, so a complete but
        // expired entry returns true; load runs in every case, so stale files are removed even on
        // failure.
        boolean success = mStartTime > 0 && mEndTime > 0 && !StringUtil.isEmpty(mSplashUrl);
        load();
        return success;
    }

    private void load() {
        mFileTmp = mFilePath + ".tmp";

        if (isExpired || StringUtil.isEmpty(mSplashUrl)) {
            FILE.delete(mFilePath);
            FILE.delete(mFileTmp);
            // Resetting the stored value makes the next download start from an empty temp file.
            SPHelperTemp.getInstance().setInt(mUnique, 0);
        } else if (!SplashDownloadTasks.isDownloading(mFilePath)) {
            if (FILE.isExist(mFilePath)) {
                return;
            }
            SplashDownloadTasks.addTask(mFilePath, this);
            download();
        }
    }

    private void download() {
        if (mChannel != null) {
            mChannel.cancel();
            mChannel = null;
        }
        // A stored value of 0 means nothing was recorded to check the temp file against, so any
        // partial temp file is removed before appending starts.
        if (SPHelperTemp.getInstance().getInt(mUnique, 0) == 0) {
            FILE.delete(mFileTmp);
        }
        if (FILE.isExist(mFilePath)) {
            return;
        }

        mChannel = new HttpChannel();
        mChannel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest monitor, int msgID, Object info) {
                if (msgID == 7) {
                    // download finished: keep the temp file only if its size matches the recorded one
                    if (FILE.isExist(mFileTmp)) {
                        if ((int) FILE.getSize(mFileTmp) != SPHelperTemp
                                .getInstance().getInt(mUnique, 0)) {
                            FILE.delete(mFileTmp);
                            SPHelperTemp.getInstance().setInt(mUnique, 0);
                        } else {
                            FILE.rename(mFileTmp, mFilePath);
                        }
                    }
                    // The task is removed on both outcomes, so a later load can start a new
                    // download for this path.
                    SplashDownloadTasks.removeTask(mFilePath);
                } else if (msgID == 0) {
                    // download failed: retry a limited number of times
                    if (mRetry < RETRY_COUNT) {
                        // With RETRY_COUNT 3, mRetry goes 1, 2, 3 across failures, and the fourth
                        // failure removes the task instead of retrying.
                        mRetry++;
                        download();
                    } else {
                        SplashDownloadTasks.removeTask(mFilePath);
                    }
                } else if (msgID == 4) {
                    // Only the first range event is recorded, so appends after retries keep
                    // comparing against the same value when event 7 arrives.
                    if (SPHelperTemp.getInstance().getInt(mUnique, 0) == 0) {
                        IntRange2 range = (IntRange2) info;
                        SPHelperTemp.getInstance().setInt(mUnique, range.start);
                    }
                }
            }
        });
        mChannel.downloadFileAppend(mSplashUrl, mFileTmp);
    }

}
