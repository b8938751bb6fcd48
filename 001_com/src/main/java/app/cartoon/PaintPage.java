/*
 * Describes one page of a cartoon chapter, finds its file through PATH and downloads it for a
 * thread that blocks on a SyncState. download streams localPath into a ".tmp" file via HttpChannel
 * and checks its size against the content length reported earlier in the same transfer. It then
 * renames the file into place and signals the waiter through notifyWaiter. readBytes and
 * isWebpFile read the stored page back, and compareTo orders pages by priority group and then by
 * recency.
 */
package app.cartoon;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

import net.jalvovia.HttpEventListener;

public class PaintPage implements Comparable<PaintPage> {

    public final static int INVALID_ID = 0;
    public String cartoonId;
    public int chapterId;
    public int pageNo;
    public int priority;
    /**
     * Set on construction and by updateTime; compareTo puts the larger value first.
     */
    public long lastModified;
    public String linePath;
    // Interface to notify the result of downloading synchronously
    public SyncState waitState;

    // Downloading url
    public String localPath;
    /**
     * compareTo reads this through CartoonBookUtil.isCartoonCategory to decide the priority group.
     */
    public int position;

    /**
     * Must be set before getLocalPath, getLinePagePath or readBytes is called, and before a
     * download completes, since all of these read head.
     */
    public CartoonPaintHead.Page head;
    public final Object lock = new Object();

    public PaintPage(String localPath, String cartoonId, int chapterId, int pageNo, int priority, int position, String linePath) {
        this.cartoonId = cartoonId;
        this.chapterId = chapterId;
        this.pageNo = pageNo;
        this.priority = priority;
        this.position = position;
        this.localPath = localPath;
        this.linePath = linePath;
        updateTime();
    }

    /**
     * Reads at most one 4096-byte chunk from getPagePath and checks for "RIFF" at bytes 0 to 3 and
     * "WEBP" at bytes 8 to 11. Any read error, or fewer than 13 bytes read, gives false.
     */
    public boolean isWebpFile() {
        boolean result = false;
        FileInputStream fin = null;
        ByteArrayOutputStream output = null;
        byte[] buffer = null;
        try {
            fin = new FileInputStream(getPagePath());
            byte[] bt = new byte[4096];
            output = new ByteArrayOutputStream();
            int siz = fin.read(bt, 0, bt.length);
            if (siz > 0) {
                output.write(bt, 0, siz);
                buffer = output.toByteArray();
            }
        } catch (IOException e) {
        } finally {
            FILE.close(output);
            FILE.close(fin);
        }
        if (buffer != null && buffer.length > 12
                && buffer[0] == 'R' && buffer[1] == 'I' && buffer[2] == 'F' && buffer[3] == 'F'
                && buffer[8] == 'W' && buffer[9] == 'E' && buffer[10] == 'B' && buffer[11] == 'P')
            return true;
        return result;
    }

    /**
     * A page with a high-priority position sorts ahead of one without; otherwise the more recently
     * touched page sorts first.
     */
    @Override
    public int compareTo(PaintPage other) {
        boolean mine = CartoonBookUtil.isCartoonCategory(position);
        boolean theirs = CartoonBookUtil.isCartoonCategory(other.position);
        if (mine != theirs) {
            return theirs ? 1 : -1;
        }
        // Within one group the newer page wins: lastModified 200 against 100 gives
        // Long.compare(100, 200) = -1, so this page sorts first.
        return Long.compare(other.lastModified, lastModified);
    }

    public String getLocalPath() {
        // For line-format cartoons the file is named by head.pageRank instead of pageNo.
        if(head.owner.isCartoonLine()) {
            return getLinePagePath();
        } else {
            return getPagePath();
        }
    }

    /**
     * Reads the whole file in 4 KB chunks; any Throwable, such as a missing file, yields null.
     */
    public byte[] readBytes() {
        FileInputStream fin = null;
        ByteArrayOutputStream output = null;
        try {
            fin = new FileInputStream(getLocalPath());
            byte[] bt = new byte[4096];
            output = new ByteArrayOutputStream();

            int count;
            while ((count = fin.read(bt, 0, bt.length)) != -1) {
                output.write(bt, 0, count);
            }

            return output.toByteArray();
        } catch (Throwable ex) {
        } finally {
            FILE.close(output);
            FILE.close(fin);
        }
        return null;
    }

    // wake up the thread waiting for the download result
    public final void notifyWaiter(boolean ok) {
        // waitState must be set first; notify wakes a single waiting thread.
        synchronized (waitState) {
            waitState.done = true;
            waitState.success = ok;
            waitState.notify();
        }
    }

    // download the paint page to a temp file, then move it into place
    public void download() {
        // The temp name comes from getPagePath, while the rename target is getLocalPath; the two
        // differ for line-format cartoons.
        final String tempPath = getPagePath() + ".tmp";
        // An empty url fails at once without opening a connection.
        if (TextUtils.isEmpty(localPath)) {
            notifyWaiter(false);
        } else {
            final HttpChannel channel = new HttpChannel();
            channel.setListener(new HttpEventListener() {
                @Override
                public void onHttpEvent(BaseHttpRequest con, int event, Object objMsg) {
                    switch (event) {
                        case 0:
                            // download error
                            notifyWaiter(false);
                            break;
                        // Compares the temp file's size with totalBytes from event 10: with a
                        // content length of 5120, a 5120-byte file is renamed into place, and any
                        // other size deletes the file and reports failure.
                        case 7:
                            // Download finished, wake up the blocking thread
                            if (totalBytes != FILE.getSize(tempPath)) {
                                FILE.delete(tempPath);
                                notifyWaiter(false);
                            } else {
                                if (FILE.isExist(tempPath)) {
                                    FILE.rename(tempPath, getLocalPath());
                                }
                                notifyWaiter(true);
                            }
                            break;
                        case 10:
                            // content length received
                            totalBytes = channel.getContentLength();
                            break;
                        default:
                            break;
                    }

                }
            });
            channel.downloadFile(localPath, tempPath);
        }
    }

    // expected size of the downloaded file
    public int totalBytes;

    //-----------------------------------------------------------------
    // Wait for waking up
    public static class SyncState {
        /**
         * SyncState is shared between a downloader and a waiting thread; notifiers set done and
         * success under its monitor before notifying. reset clears both for reuse, and complete
         * marks success without waking anyone.
         */
        public boolean done;
        public boolean success;

        public void reset() {
            done = false;
            success = false;
        }

        public void complete() {
            done = true;
            success = true;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWaitState(SyncState waitState) {
        this.waitState = waitState;
    }

    public String getPagePath() {
        return PATH.getPaintPagePath(cartoonId, String.valueOf(chapterId), String.valueOf(pageNo));
    }

    public String getLinePagePath() {
        return PATH.getPaintPagePath(cartoonId, String.valueOf(chapterId), String.valueOf(head.pageRank));
    }

    /**
     * Refreshing the time moves this page ahead of older pages within its compareTo group.
     */
    public void updateTime() {
        lastModified = System.currentTimeMillis();
    }
}
