/*
 * Holds the state of one download (target and working paths, URL, sizes, byte count, progress and
 * status) and is Serializable so it can be kept whole. The constructor picks the working path,
 * then either adopts the bytes already on disk when resuming is allowed or deletes them. Progress
 * comes in two scales: formatPercent gives a one-decimal percent capped at 99.0, while fractionOf
 * and getPercent give a 0 to 1 fraction.
 */
package g9;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;

import jd.NumberFormats;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;

public class DownloadInfo implements Serializable {

    public static final DecimalFormat percentFormat = NumberFormats.forPattern("0.0");
    public static final long serialVersionUID = -7571718977005301947L;
    /**
     * Percent from formatPercent, between 0 and 99.0 with one decimal.
     */
    public double progress;
    public long fileSize;
    public long totalSize;
    public String filePath = "";
    /**
     * Where bytes are written: filePath itself, or filePath plus .tmp; DownloadTask renames it to
     * filePath on completion.
     */
    public String downloadPath;
    public String url;
    /**
     * Holds one of the DownloadTask STATE_ values.
     */
    public int status;
    public long downloadedBytes;

    public boolean supportsResume;
    public boolean useTempFile;

    public DownloadInfo(String filePath, String url, int totalSize, boolean supportsResume, boolean useTempFile) {
        this.supportsResume = supportsResume;
        this.useTempFile = useTempFile;
        this.url = URL.formatUrl(url);
        this.filePath = filePath;
        this.totalSize = totalSize;
        this.status = DownloadTask.STATE_IDLE;

        String localPath = useTempFile ? tempPath(filePath) : filePath;
        this.downloadPath = localPath;
        if (supportsResume) {
            // Resuming trusts whatever is on disk: a 4000-byte working file with totalSize 10000
            // gives downloadedBytes 4000 and progress 40.0.
            fileSize = FILE.getSize(localPath);
            downloadedBytes = fileSize;
            progress = percentOf(totalSize, fileSize);
        } else {
            fileSize = 0;
            progress = 0.0D;
            downloadedBytes = 0;
            FILE.delete(localPath);
        }
    }

    public static String tempPath(String path) {
        return path + ".tmp";
    }

    public static double percentOf(long total, long current) {
        return formatPercent(null, total, current);
    }

    public double getPercent() {
        // Finished reports a full 1.0, although stored progress stops at 99.0.
        if (status == DownloadTask.STATE_FINISHED) return 1.0D;
        return fractionOf(totalSize, downloadedBytes);
    }

    public static double fractionOf(long total, long current) {
        // A zero total returns 0 instead of dividing; 250 of 1000 gives 0.25, and 1200 of 1000 is
        // capped at 1.0.
        if (total == 0) return 0.0;
        double ratio = (double) current / total;
        return ratio >= 1.0 ? 1.0 : ratio;
    }

    /**
     * Resets counters to idle and removes the download and temp files now.
     */
    public void clear() {
        progress = 0;
        downloadedBytes = 0;
        fileSize = 0;
        status = DownloadTask.STATE_IDLE;
        totalSize = 0;
        try {
            File downloadFile = new File(filePath);
            File tempFile = new File(downloadPath);
            downloadFile.delete();
            tempFile.delete();
        } catch (Exception e) {
        }
    }

    public static double formatPercent(DownloadInfo info, long total, long current) {
        double percent = 0;
        if (total != 0) {
            double ratio = (double) current / total;
            // Capped so progress never reads 100 before completion: 1000 of 1000 gives 99.0, and
            // 456 of 1000 gives 45.6.
            ratio = ratio >= 0.99 ? 0.99 : ratio;
            percent = ratio * 100.0;
        }
        try {
            // The format-and-parse round trip rounds to one decimal; text that fails to parse
            // prints the stack trace and yields 0.
            return Double.parseDouble(percentFormat.format(percent));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
