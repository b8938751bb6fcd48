/*
 * Tracks one download: its target path, temp path, URL, sizes, status and percentage. Static
 * helpers turn byte counts into a progress fraction, a capped percentage and a size text. The
 * constructor picks the temp path and decides whether bytes already on disk are resumed. reset
 * zeroes the counters and deletes both the target and temp files.
 */
package com.torbedor.iReader.core.download;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DOWNLOAD_INFO implements Serializable
{

    private static final long          serialVersionUID = -7571718977005301947L;

    public String                      filePathName     = "";
    public String                      mTmpFilePath;
    public boolean                     isRange;
    public boolean                     isCreateTmp;
    public String                      mDownloadURL;

    public int                         fileTotalSize;
    public int                         fileCurrSize;
    public int                         downloadSize;
    public double                      mPercentage      = 0;

    public int                         downloadStatus;

    /**
     * US symbols keep "." as the decimal separator, so the text that createProgress formats can be
     * parsed back by Double.parseDouble in any device locale.
     */
    private static final DecimalFormat DFormat          = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));

    public DOWNLOAD_INFO(String filePathName, String url, int fileTotalSize, boolean isRange, boolean isCreateTmp)
    {
        this.isRange = isRange;
        this.isCreateTmp = isCreateTmp;
        this.mDownloadURL = URL.appendURLParam(url);
        this.filePathName = filePathName;

        this.fileTotalSize = fileTotalSize;
        downloadStatus = 0;
        String tmp = filePathName;

        if (isCreateTmp)
        {
            // A non-empty url adds its hashCode, so different URLs for the same target get
            // different temp files. For example, "/b/x" with hash 42 gives "/b/x42.tmp", while an
            // empty url gives "/b/x.tmp".
            String name = TextUtils.isEmpty(url) ? this.filePathName : this.filePathName + url.hashCode();
            tmp = createTmpPathName(name);
        }
        this.mTmpFilePath = tmp;
        // When resuming, the current size is read from the temp file and the percentage from it.
        // Otherwise the temp file is deleted and counting starts at 0. Without isCreateTmp, the
        // temp path is filePathName itself.
        if (isRange)
        {
            fileCurrSize = (int) FILE.getSize(tmp);
            this.downloadSize = fileCurrSize;
            mPercentage = createProgress(this.fileTotalSize, fileCurrSize);
        }
        else
        {
            this.downloadSize = this.fileCurrSize = 0;
            this.mPercentage = 0;
            FILE.delete(tmp);
        }
    }

    public final static String createTmpPathName(String filePathName)
    {
        return filePathName + ".tmp";
    }

    public static final float createDownloadProgress(int fileTotal, int fileCurrent)
    {
        // The result is a fraction between 0 and 1, and 0 when the total is 0. For example, 50 of
        // 200 gives 0.25, and 300 of 200 is capped to 1.0.
        double progress = (fileTotal == 0) ? 0 : (float) fileCurrent / (fileTotal);
        float downloadProgress = 0;
        try
        {
            downloadProgress = (float) Math.min(progress, 1F);
        } catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        return downloadProgress;
    }

    public static final double createProgress(int fileTotal, int fileCurrent)
    {
        double progress = 0;
        if (fileTotal != 0)
        {
            // capped at 99% until the download finishes
            progress = ((double) fileCurrent) / ((double) fileTotal);
            progress = progress >= 0.99 ? 0.99 : progress;
            progress = progress * 100;
        }

        try
        {
            // Rounds to one decimal; if parsing fails, returns 0.
            return Double.parseDouble(DFormat.format(progress));
        } catch (Exception e)
        {
            LOG.E("log", e.getMessage());
            return 0;
        }
    }

    @SuppressLint("DefaultLocale")
    public static final String createProgressText(int fileTotal, int fileCurrent)
    {
        String progress;
        // The unit is chosen by fileTotal alone, and the test is strictly greater than 1. For
        // example, a total of 5242880 with a current of 1048576 gives "1.00M/5.00M", while a total
        // of exactly 1048576 falls through to "1024.0K". String.format uses the default locale, so
        // the separator can be a comma.
        if (fileTotal / (1024 * 1024 * 1024.0) > 1)
        {
            progress = String.format("%.2f", fileCurrent / (1024 * 1024 * 1024.0)) + "G/"
                    + String.format("%.2f", fileTotal / (1024 * 1024 * 1024.0)) + "G";
        }
        else if (fileTotal / (1024 * 1024.0) > 1)
        {
            progress = String.format("%.2f", fileCurrent / (1024 * 1024.0)) + "M/"
                    + String.format("%.2f", fileTotal / (1024 * 1024.0)) + "M";
        }
        else
        {
            progress = String.format("%.1f", fileCurrent / 1024.0) + "K/"
                    + String.format("%.1f", fileTotal / 1024.0) + "K";
        }

        return progress;
    }

    public double getDownloadProgress()
    {
        // Status 4 short-circuits to 1.0, whatever the sizes are.
        if (downloadStatus == 4)
        {
            return 1.0;
        }
        // Progress here is computed from downloadSize, not fileCurrSize.
        return createDownloadProgress(fileTotalSize, downloadSize);
    }

    public void reset()
    {
        mPercentage = 0;
        downloadSize = 0;
        fileCurrSize = 0;
        // Status and total size are zeroed as well, so a reset download reports 0 progress until
        // its sizes are set again.
        downloadStatus = 0;
        fileTotalSize = 0;
        try
        {
            File file = new File(filePathName);
            File tempfFile = new File(mTmpFilePath);
            // Removes the output and temp files now.
            file.delete();
            tempfFile.delete();
        } catch (Exception e)
        {

        }

    }
}
