/*
 * Keeps upload settings and a list of log files for one topic; a subclass supplies the files
 * through collectFiles, and loadPendingFiles stores them in pendingFiles. The private helpers
 * share that list: deleteExpiredFiles deletes files older than maxAgeDays, packFiles zips a
 * size-capped run from the front of the list into one archive, and uploadFile posts one file's
 * bytes through LogUploadClient and deletes the file after HTTP 200. Both list helpers treat a
 * null list as empty, so loadPendingFiles must run first for them to do anything.
 */
package app.logupload;

import android.text.format.DateFormat;

import app.prefs.CommonUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class LogFileUploader {
    /**
     * Null until loadPendingFiles succeeds; packFiles and deleteExpiredFiles remove the entries
     * they handle, so the list shrinks as work proceeds.
     */
    public List<File> pendingFiles;

    public long startTime;

    public int retryDelayMillis;

    /**
     * Upper bound on the summed length of files packed into one archive; configure sets it to 0
     * rather than taking a value for it.
     */
    public long maxBatchBytes;
    
    public String appKey;
    
    /**
     * Zero or negative turns off expiry in deleteExpiredFiles.
     */
    public int maxAgeDays;
    
    public String uploadUrl;
    
    public String topic;
    
    public void configure (String topicIn, String uploadUrlIn, long startTimeIn, 
            int retryDelayMillisIn,  String appKeyIn, int maxAgeDaysIn) {
        this.uploadUrl = uploadUrlIn;
        this.startTime = startTimeIn;
        this.retryDelayMillis = retryDelayMillisIn;
        this.maxBatchBytes = 0L;
        this.appKey = appKeyIn;
        this.maxAgeDays = maxAgeDaysIn;
        this.topic =topicIn;
    }
    
    /**
     * Any exception from collectFiles is printed and leaves pendingFiles as it was.
     */
    public void loadPendingFiles() {
        try {
            pendingFiles = collectFiles();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The returned list is kept as pendingFiles and later shrunk with remove, so it must allow
     * removal.
     */
    public abstract List<File> collectFiles ();

    /**
     * Returns quietly when the file is missing; otherwise the whole file is read into memory and
     * sent as one body. Nothing is sent for an empty file or a null or empty uploadUrl, and every
     * exception is printed rather than thrown.
     */
    private void uploadFile (String fileName) {
        BufferedInputStream fin = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return;
            }
            ByteArrayOutputStream zipBuffer = new ByteArrayOutputStream();
            fin = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[4096];
            int len;
            while ((len = fin.read(buffer, 0, 4096)) > 0) {
                zipBuffer.write(buffer, 0, len);
            }
            if (zipBuffer.size() > 0) {
                if (!CommonUtils.isNullOrEmpty(uploadUrl)) {
                    LogUploadClient client = new LogUploadClient();
                    int responseCode = client.upload(this.topic, uploadUrl, zipBuffer.toByteArray());
                    // Only status 200 removes the file; any other code, including the 0 that
                    // LogUploadClient returns after an IOException, keeps it on disk for a later
                    // attempt.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        if (file.exists() || file.length() <= 0L) {
                            file.delete();
                        }
                        if (pendingFiles != null && !pendingFiles.isEmpty()) {
                            // Pauses between uploads only while other files are still pending.
                            Thread.sleep(this.retryDelayMillis);
                        }
                    }
                }
            }
            zipBuffer.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the input stream on every path, including early failures.
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the longest run from the front of pendingFiles whose total length stays within
     * maxBatchBytes. Example with a cap of 1000 and lengths 400, 300, 500: the running sums are
     * 400, 700, 1200, so the first two are packed and the third stays pending.
     */
    private void packFiles (String fileNameIn) {
        try {
            int size = pendingFiles == null ? 0 : pendingFiles.size();
            if (size == 0) {
                return;
            }
            List<File> incomingList = new ArrayList<File>();
            long sum = 0L;
            List<File> removeList = new ArrayList<File>();
            for (int i = 0; i < size; i++) {
                File incoming = pendingFiles.get(i);
                sum += incoming.length();
                // Stops at the first file that overflows, so smaller files after it wait for a
                // later batch, and a first file larger than the cap means nothing is packed.
                if (sum > this.maxBatchBytes) {
                    break;
                }
                incomingList.add(incoming);
                removeList.add(incoming);
            }
            int incomingSize = removeList.size();
            // Removal happens after the index loop so the list is not changed while it is walked;
            // packed files leave the list before zipping, so a zip failure does not put them back.
            for (int i = 0; i < incomingSize; i++) {
                File removing = removeList.get(i);
                pendingFiles.remove(removing);
            }
            if (incomingList.size() == 0) {
                return;
            }
            File file = new File(fileNameIn);
            // Deletes any old archive at the target path so the zip is written fresh.
            if (file.exists()) {
                file.delete();
            }
            CommonUtils.zipFiles(incomingList, fileNameIn);
            file = new File(fileNameIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Compares calendar days, not exact times: a file last modified on day D with maxAgeDays 7 is
     * deleted from day D+7 on, whatever the hour.
     */
    private void deleteExpiredFiles() {
        int size = pendingFiles == null ? 0 : pendingFiles.size();
        if (maxAgeDays <= 0 || size == 0) {
            return;
        }
        int today = getToday();
        List<File> removeList = new ArrayList<File>();
        for (int i = 0; i < size; i++) {
            File incoming = pendingFiles.get(i);
            Calendar expiry = Calendar.getInstance();
            expiry.setTimeInMillis(incoming.lastModified());
            expiry.add(Calendar.DAY_OF_MONTH, maxAgeDays);
            int expiryDate = dateOf(expiry.getTimeInMillis());
            // yyyyMMdd values order numerically the same way as the dates, so plain integer
            // comparison works across month and year ends.
            if (expiryDate <= today ) {
                // A file already gone is neither deleted nor dropped from the list.
                if (incoming.exists()) {
                    incoming.delete();
                    removeList.add(incoming);
                }
            }
        }
        
        int removeSize = removeList.size();
        for (int i = 0; i < removeSize; i++) {
            File removing = removeList.get(i);
            pendingFiles.remove(removing);
        }
    }
    

    /**
     * Eight digits fit in an int, so parseInt cannot overflow; dateOf uses the same pattern so the
     * two values compare.
     */
    private int getToday() {
        CharSequence today = DateFormat.format("yyyyMMdd", new Date());
        return Integer.parseInt(today.toString());
    }

    private int dateOf(long modified) {
        CharSequence fileDate = DateFormat.format("yyyyMMdd", new Date(modified));
        return Integer.parseInt(fileDate.toString());
    }
}
