// Stand-in for the vivo EasyTransfer SDK's ProgressCallBack: how a DataBackupRestore reports the
// progress of a backup or restore to the transfer app.
package com.vivo.easytransfer.chunk;

public interface ProgressCallBack {
    void onStart(int code);

    void onProgressCount(long total, long done);

    void onProgressSize(long total, long done);

    void onFinish(int code);
}
