/*
 * Serves one fixed-name file in the external storage root through the chunked transfer callbacks
 * of DataBackupRestore. onInit records the mode and opens the file for reading in mode 4 or for
 * writing in mode 5; onRead then hands its bytes out and onWrite stores received bytes. onBackup
 * and onRestore move no data and only report a fixed ten-step progress. The mode saved by onInit
 * is checked again in onClose, so onInit has to run first.
 */
package com.torbedor.iReader.easytransfer;

import android.content.Context;
import android.os.Environment;

import com.vivo.easytransfer.chunk.DataBackupRestore;
import com.vivo.easytransfer.chunk.ProgressCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BackupRestoreDataChunkFile extends DataBackupRestore {

    private final static String TAG = "BackupRestoreDataChunk";
    /**
     * Resolved against the external storage root in both opening branches, so reading and writing
     * use the same path.
     */
    private final String fileName = "123.apk";
    /**
     * Byte count of the latest onRead, or -1 at end of file.
     */
    private int length;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;

    /**
     * Set by onInit and read again in onClose to decide which stream to close.
     */
    private int mode;

    @Override
    public boolean onBackup(ProgressCallBack progressCallBack) {
        progressCallBack.onStart(0);
        // Reports counts 1 to 10 out of 10, each step with a size of 1 out of 10; nothing is
        // copied here.
        for (int i = 0; i < 10; i++) {
            progressCallBack.onProgressCount(10, i + 1);
            progressCallBack.onProgressSize(10, 1);
        }
        progressCallBack.onFinish(0);

        return true;
    }

    @Override
    public void onClose() {
        super.onClose();
        // IOExceptions from closing are printed and swallowed, so onClose never throws for them.
        try {
            if (mode == 5) {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
            }

            if (mode == 4) {
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onInit(Context activity, int mode) {
        // Stored before the switch, so a mode rejected by the default branch is still recorded.
        this.mode = mode;
        switch (mode) {
            // Modes 0 to 3 need no stream and succeed at once.
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            case 4: {
                try {
                    // A missing file makes onInit return false, and inputStream stays null.
                    inputStream = new FileInputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName));
                } catch (FileNotFoundException e) {
                    return false;
                }
            }
            break;
            case 5: {
                try {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
                    // FileOutputStream creates the file or truncates an existing one; if it can't
                    // be opened, onInit returns false.
                    outputStream = new FileOutputStream(new File(path));
                } catch (FileNotFoundException e) {
                    return false;
                }
            }
            break;

            default:
                // Any mode outside 0 to 5 is refused.
                return false;
        }

        return true;
    }

    @Override
    public int onRead(byte[] bytes) {
        // Without an open stream it returns -1, which is the same signal as end of data.
        if (inputStream == null) {
            return -1;
        }
        try {
            // Returns up to bytes.length bytes, or -1 once the file is used up.
            length = inputStream.read(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return length;
    }

    @Override
    public void onReadFinish(int i) {
        super.onReadFinish(i);
    }

    @Override
    public boolean onRestore(ProgressCallBack progressCallBack) {
        progressCallBack.onStart(0);
        for (int i = 0; i < 10; i++) {
            progressCallBack.onProgressCount(10, i + 1);
            progressCallBack.onProgressSize(10, 1);
        }
        progressCallBack.onFinish(0);

        return true;
    }

    @Override
    public void onWrite(byte[] bytes, int off, int len) {
        // Writes are dropped when no stream is open, and write errors are only printed, so the
        // caller isn't told of either.
        if (outputStream != null) {
            try {
                outputStream.write(bytes, off, len);
                // Flushing after each chunk puts the bytes in the file even if onClose never runs.
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onWriteFinish(int code) {
        super.onWriteFinish(code);
    }


    @Override
    public String getInfo(int flag) {
        // The same fixed string is returned whatever the flag.
        return "新手机方传给旧手机的字符串";
    }

    @Override
    public boolean setInfo(int flag, String info) {
        // The info is ignored and true is always returned.
        return true;
    }


}
