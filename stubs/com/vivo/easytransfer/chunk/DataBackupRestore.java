// Stand-in for the vivo EasyTransfer SDK's DataBackupRestore: the app's side of a transfer. The
// transfer app calls onInit with a mode, then onBackup/onRead on the old phone and onWrite/onRestore
// on the new one, then onClose.
package com.vivo.easytransfer.chunk;

import android.content.Context;

public abstract class DataBackupRestore {
    public abstract boolean onInit(Context context, int mode);

    public abstract boolean onBackup(ProgressCallBack callBack);

    public abstract boolean onRestore(ProgressCallBack callBack);

    public abstract int onRead(byte[] bytes);

    public abstract void onWrite(byte[] bytes, int off, int len);

    public abstract String getInfo(int flag);

    /** Info the peer sends; a side that does not read it keeps nothing and answers false. */
    public boolean setInfo(int flag, String info) {
        return false;
    }

    public void onReadFinish(int code) {
    }

    public void onWriteFinish(int code) {
    }

    public void onClose() {
    }
}
