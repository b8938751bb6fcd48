/*
 * Runs one serialized-epub package download on top of Download and reports its progress in two
 * ways: APP.sendMessage codes, and the book row that DBAdapter stores under
 * mDownloadInfo.filePathName. start fixes the account and calls onRecv at once, and each onRecv
 * posts the download info, but only while the book row exists. A pause, which onError and cancel
 * also reach, hands control back to TaskManager on the main thread so the next queued download can
 * start. A finish does the same, except that a sync book whose EBK3 task is registered finishes
 * that task instead.
 */
package com.torbedor.iReader.core.serializedEpub;

import android.os.Bundle;
import android.os.Message;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.read.Book.BookItem;

import app.ixbebex.TaskManager;
import free.RecommendBookManager;

import java.util.Iterator;

import account.AccountAuthBase;

/**
 * 连载epub拆包下载任务
 */
public final class SerializedEpubDownload extends Download {

    /**
     * 是否显示toast信息
     */
    private boolean     mShowToast;

    /**
     * show decides whether the extra message 120 on error and message 123 on finish are sent; the
     * receive buffer size is set to 4 * 1024 = 4096.
     */
    public SerializedEpubDownload(boolean show) {
        mShowToast = show;
        setRecvBufSize(4 * 1024);
    }

    /**
     * Sends message 121 carrying the whole download info and fromSerializedEpub = 1; nothing is
     * sent once the book row is missing from the database.
     */
    private void recvSize() {
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (book == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 121;
        Bundle bundle = new Bundle();
        bundle.putSerializable("downloadInfo", mDownloadInfo);
        bundle.putInt("fromSerializedEpub", 1);
        msg.setData(bundle);
        APP.sendMessage(msg);
    }

    @Override
    public void onError() {
        // pause runs first, so the next queued download is already scheduled on the main thread
        // before the error messages go out and the base class handles the error.
        pause();
        APP.sendMessage(124, mDownloadInfo.filePathName);
        if (mShowToast) {
            APP.sendMessage(120, mDownloadInfo.filePathName);
        }
        super.onError();
    }

    @Override
    public void onFileTotalSize() {
        BookItem book = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (book == null) {
            return;
        }
        // Copies mDownloadInfo.fileTotalSize into the stored book record; with no record for this
        // path the size is not kept anywhere here.
        book.mDownTotalSize = mDownloadInfo.fileTotalSize;
        DBAdapter.getInstance().updateBook(book);
    }

    @Override
    public void onFinish() {
        // The download info is marked with status 4 and TaskManager is told the download finished
        // before the database is checked.
        mDownloadInfo.downloadStatus = 4;
        TaskManager.getShared().getHelper().finishDownload(mDownloadInfo.filePathName);
        BookItem mBook = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        // With no book row, message 120 is sent whatever mShowToast says and the method returns
        // early: listeners are not told, and neither the EBK3 task nor the next download is
        // started.
        if (mBook == null) {
            APP.sendMessage(120, mDownloadInfo.filePathName);
            return;
        }
        // A download status of 0 is written back to the book row before listeners and the app are
        // notified.
        mBook.mDownStatus = 0;
        DBAdapter.getInstance().updateBook(mBook);

        if (mDownloadListenerList != null) {
            Iterator<DownloadListener2> iterator = mDownloadListenerList.iterator();
            while (iterator.hasNext()) {
                iterator.next().onFinish();
            }
        }

        APP.sendMessage(122, mDownloadInfo.filePathName);
        if (mShowToast) {
            // Message 123 is sent only when toasts are on and the book id is not held by
            // RecommendBookManager.
            if (!RecommendBookManager.containsBookId(mBook.mBookID)) {
                APP.sendMessage(123, mDownloadInfo.filePathName);
            }
        }
        // A sync-book download whose temporary path has a registered EBK3 task finishes that task;
        // in every other case startNextDownload is posted to the main thread.
        if (mIsDownloadSyncBook && EBK3DownloadManager.getInstance().getTask(mCloudTmpPath) != null)
            EBK3DownloadManager.getInstance().getTask(mCloudTmpPath).finish();
        else
            IreaderApplication.getInstance().runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    TaskManager.getShared().getHelper().startNextDownload();
                }
            });
    }

    @Override
    public void onRecv() {
        super.onRecv();
        // recvSize runs only after the base class has handled the received data.
        recvSize();
    }

    @Override
    public void pause() {
        // Every pause, including those from onError and cancel, posts startNextDownload to the
        // main thread so the queue keeps moving.
        super.pause();
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // 通知一下TaskManager 说任务停止了
                TaskManager.getShared().getHelper().startNextDownload();

            }
        });
    }

    @Override
    public void start() {
        super.start();
        // The account is fixed after the base start, and onRecv is called once right away so
        // message 121 is sent at start without waiting for a receive callback.
        AccountAuthBase.tryFixAccount();
        onRecv();
    }

    @Override
    public void cancel() {
        // Cancel is handled exactly as a pause; nothing else is released here.
        pause();
    }

}
