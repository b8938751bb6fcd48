/*
 * Uploads a set of log files in batches: a subclass supplies them through listFiles, and execute
 * prunes files older than keepDays, then zips as many as fit within size bytes into filePath and
 * posts the archive through HttpPoster under topic. The files list is shared state that zipFiles
 * consumes; after each HTTP 200, upload deletes the archive, sleeps interval milliseconds and
 * calls zipFiles again, so batches continue until the list is empty or a post fails. setup must
 * run before execute.
 */
package upload;

import android.text.format.DateFormat;

import app.util3.FileUtil2;

import com.torbedor.iReader.tools.LOG;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class LogUploader {
    public String url;
    public long time;
    public int interval;
    public long size;
    public List<File> files;
    public int keepDays;
    public String topic;
    public String filePath;

    /**
     * Day numbers are yyyyMMdd integers in the default time zone, so a later day always compares
     * larger.
     */
    public final int today() {
        String today = DateFormat.format("yyyyMMdd", new java.util.Date())
                .toString();
        return Integer.parseInt(today);
    }

    public final int dayOf(long time) {
        String d = DateFormat.format("yyyyMMdd", new java.util.Date(time))
                .toString();
        return Integer.parseInt(d);
    }

    public void setup(String topic, String url, long time, int interval,
                      String path, int keepDays) {
        this.url = url;
        this.time = time;
        this.interval = interval;
        // setup resets size to 0, and zipFiles takes files only while their summed length stays
        // within size, so a positive size must be set before files of nonzero length can be
        // batched.
        this.size = 0;
        this.filePath = path;
        this.keepDays = keepDays;
        this.topic = topic;
    }

    public abstract List<File> listFiles();

    public final void zipFiles(String path) {
        try {
            int count = files == null ? 0 : files.size();
            if (count == 0) {
                return;
            }

            List<File> list = new ArrayList<File>();
            List<File> del = new ArrayList<File>();
            long fileSize = 0;

            // Lengths accumulate: with size 100 and files of 40, 50 and 30 bytes, the totals are
            // 40 and 90, then 120 stops the loop, so the first two are zipped and the third waits;
            // a first file larger than size leaves list empty and nothing is sent.
            for (int i = 0; i < count; i++) {
                File f = files.get(i);
                fileSize += f.length();
                if (fileSize > size) {
                    break;
                }

                list.add(f);
                del.add(f);
            }

            // Taken files leave the shared list so the next batch starts after them.
            for (File f : del) {
                files.remove(f);
            }

            if (list.size() == 0) {
                return;
            }

            File file = new File(path);
            // A leftover archive is removed first, so it is never uploaded when zipping produces
            // no file.
            if (file.exists() == true) {
                file.delete();
            }

            FileUtil2.zipFiles(list, path);
            file = new File(path);
            if (file.exists() == true && file.length() > 0) {
                upload(path);
            }
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private int dayAfter(long time, int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(java.util.Calendar.DAY_OF_MONTH, days);
        return dayOf(c.getTimeInMillis());
    }

    /**
     * Deletes files whose last-modified day plus keepDays is on or before today. The days are added
     * on the calendar and then compared as yyyyMMdd numbers, so month ends are handled.
     */
    public final void deleteExpired() {
        int count = files == null ? 0 : files.size();
        if (keepDays <= 0 || count == 0) {
            return;
        }

        int today = today();
        List<File> del = new ArrayList<File>();
        // Removals are collected and applied after the loop so the indexed walk over files is not
        // shifted.
        for (int i = 0; i < count; i++) {
            File f = files.get(i);
            if (dayAfter(f.lastModified(), keepDays) <= today && f.exists()) {
                f.delete();
                del.add(f);
            }
        }

        for (File f : del) {
            files.remove(f);
        }
    }

    public void execute() {
        try {
            // Expired files are deleted and dropped from the list before batching, so they are
            // never uploaded.
            files = listFiles();
            deleteExpired();
            zipFiles(filePath);
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    public final void upload(String path) {
        BufferedInputStream bis = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bis = new BufferedInputStream(new FileInputStream(file));
                // The whole archive is read into memory in 4 KB chunks before posting.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                while ((len = bis.read(buffer, 0, buffer.length)) > 0) {
                    bos.write(buffer, 0, len);
                }
                if (bos.size() > 0 && !FileUtil2.isEmpty(url)) {
                    HttpPoster poster = new HttpPoster();
                    int code = poster.postForCode(topic, url, bos.toByteArray());
                    if (code == HttpURLConnection.HTTP_OK) {
                        if (file.exists() || file.length() <= 0) {
                            file.delete();
                        }
                        // upload the remaining files in the next batch
                        if (files != null && !files.isEmpty()) {
                            // zipFiles calls upload, which calls zipFiles again, one stack level
                            // per batch; on a non-200 code the archive and remaining files stay
                            // for a later run.
                            Thread.sleep(interval);
                            zipFiles(path);
                        }
                    }
                }
                bos.close();
            }
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                LOG.E("log", e.getMessage());
            }
        }
    }
}
