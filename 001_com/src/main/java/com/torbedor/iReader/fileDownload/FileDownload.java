/*
 * Wraps one download task described by a FileDownloadInfor and reports its state changes to the
 * FileDownloadManager singleton, keyed by the task's file path. Each overridden action or callback
 * runs the superclass version first and then notifies the manager. For APK-type tasks, cancel,
 * pause, onError and onFinish also ask the manager to start a waiting APK task. Instances order by
 * priority and then by creation sequence.
 */
package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import dispatch.ActionDispatcher;

public class FileDownload extends Download implements Comparable<FileDownload> {
    public final FileDownloadInfor mFileProperty;
    /**
     * Taken once per instance while field initializers run, before the constructor body; compareTo
     * uses it to break ties between equal priorities.
     */
    private final int mSequence = sequenceGenerator();

    public FileDownload(FileDownloadInfor fileProperty) {
        mFileProperty = fileProperty;
        init(fileProperty.mDownload_INFO);
    }

    @Override
    public void cancel() {
        super.cancel();
        if(mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }


    /**
     * Acts on the current downloadStatus code: 1 pauses, 2 starts, 4 restarts from scratch only
     * when the target file is gone, and any other code resets the info if the file is gone and
     * then starts. The manager is notified once more at the end, even though pause and start have
     * already notified it.
     */
    public void onChangeStatus() {
        DOWNLOAD_INFO info = mDownloadInfo;
        switch (info.downloadStatus) {
            case 1:
                pause();
                break;
            case 2:
                start();
                break;
            case 4:
                if (!FILE.isExist(info.filePathName)) {
                    info.reset();
                    start();
                }
                break;
            default:
                if (!FILE.isExist(info.filePathName)) {
                    info.reset();
                }
                start();
                break;
        }
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
    }

    /**
     * Returns NORMAL here, so unless a subclass overrides it, compareTo decides by sequence alone.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    public void onError() {
        super.onError();
        FileDownloadManager.getInstance().notifyDownloading(mFileProperty.mDownload_INFO.filePathName);
        if(mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
        LOG.I("Download", mErrorMsg);
    }

    @Override
    public void onFinish() {
        // The finish waits for start (run under the manager's lock) to send its own status first.
        synchronized (FileDownloadManager.getInstance()) {
            super.onFinish();
        }
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
        if(mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    @Override
    public void onRecv() {
        super.onRecv();
        FileDownloadManager.getInstance().notifyWaiting(mFileProperty.mDownload_INFO.filePathName);
    }

    @Override
    public void pause() {
        super.pause();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
        if(mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK) {
            FileDownloadManager.getInstance().startAPKWaitingTask();
        }
    }

    @Override
    public void start() {
        mDownloadInfo.mDownloadURL = URL.appendURLParam(mDownloadInfo.mDownloadURL);
        // For APK tasks whose URL the dispatcher does not handle, the temp file is removed before
        // the inherited start runs.
        if (!ActionDispatcher.getInstance().isHandled(mDownloadInfo.mDownloadURL)) {
            if(mFileProperty.mType == FileDownloadInfor.PROPERTY_TYPE_APK){
                FILE.delete(mDownloadInfo.mTmpFilePath);
            }
        }
        super.start();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
    }

    @Override
    public void waiting() {
        super.waiting();
        FileDownloadManager.getInstance().onChangeStatus(mFileProperty.mDownload_INFO.filePathName);
    }

    @Override
    public int compareTo(FileDownload another) {
        // A higher ordinal sorts first: with this HIGH (2) and another NORMAL (1) the result is 1
        // - 2 = -1, so this comes first. Equal priorities put the smaller sequence first.
        Priority thisPriority = getPriority();
        Priority otherPriority = another.getPriority();
        return thisPriority == otherPriority ?
                Integer.compare(mSequence, another.mSequence) :
                otherPriority.ordinal() - thisPriority.ordinal();
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    @Override
    public void onFileTotalSize() {
        // Asks the manager to persist this task by its file path, without calling the superclass.
        FileDownloadManager.getInstance().persistTask(mFileProperty.mDownload_INFO.filePathName);
    }

    public int sequenceGenerator() {
       return FileDownloadConfig.counter.incrementAndGet();
    }
}
