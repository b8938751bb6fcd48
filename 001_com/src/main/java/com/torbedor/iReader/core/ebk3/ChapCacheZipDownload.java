/*
 * Downloads a zip of chapter files and, when it arrives, unpacks each entry to the chapter path
 * that PATH.getChapPathName builds from the entry's name. Entry names are read as a book ID and a
 * 1-based chapter number joined by "_" and ending in ".cap". ChapDownloadManager marks the zip
 * path finished only if unzip returns true, and marks it as an error otherwise. In both cases it
 * is then notified.
 */
package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.pack.ChapDownloadManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ChapCacheZipDownload extends Download {
    public static final int BUF_SIZE = 8192;

    @Override
    public void init(String url, String path, int size, boolean hasCRC) {
        super.init(url, path, size, hasCRC);
        // Removes any earlier file at the archive path before downloading.
        FILE.delete(path);
    }

    @Override
    public void onError() {
        super.onError();
        // The error is marked on the calling thread, and only the notification is posted to the
        // main handler.
        ChapDownloadManager.getInstance().markError(mDownloadInfo.filePathName);
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ChapDownloadManager.getInstance().notifyChanged();
            }
        });
    }

    @Override
    public void onFinish() {
        super.onFinish();
        //解压
        if (unzip(mDownloadInfo.filePathName, PATH.getChapDir())) {
            ChapDownloadManager.getInstance().markFinished(mDownloadInfo.filePathName);
        } else {
            ChapDownloadManager.getInstance().markError(mDownloadInfo.filePathName);
        }
        ChapDownloadManager.getInstance().notifyChanged();
    }

    /**
     * 解压
     *
     * @param zipPath       压缩包路径存储路径
     * @param destDirectory 目的目录（章节实际路径由 PATH.getChapPathName 决定）
     * @return 至少解压出一项且全程无异常时返回 true
     */
    public boolean unzip(String zipPath, String destDirectory) {
        // b stays true only while no step fails, and d becomes true once an entry is handled. The
        // result b && d is therefore false for an archive with no entries.
        boolean b = false, d = false;
        byte[] buffer = new byte[BUF_SIZE];
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            //读局部文件
            File file = new File(zipPath);
            fis = new FileInputStream(file);
            zis = new ZipInputStream(fis);
            ZipEntry ze = null;
            b = true;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                if (!destDirectory.endsWith("/")) {
                    destDirectory = destDirectory + File.separator;
                }

                // Example: entry "12345_7.cap" splits into "12345" and "7.cap", giving bookId
                // 12345 and text "7" before ".cap", so index is 6. A name without "_" or ".cap",
                // or with non-numeric parts, throws; the outer catch then makes unzip return
                // false.
                String[] names = fileName.split("_");
                int bookId = Integer.parseInt(names[0]);
                String chapterIndex = names[1];

                int index = Integer.parseInt(chapterIndex.substring(0, chapterIndex.indexOf(".cap"))) - 1;
                String chapPathNmae = PATH.getChapPathName(bookId, index);
                File newFile = null;
                FileOutputStream fos = null;
                try {
                    newFile = new File(chapPathNmae);
                    // A directory entry only creates directories at the computed chapter path, and
                    // a failed mkdirs is logged but is not treated as a failure.
                    if (!ze.isDirectory()) {
                        if (!newFile.exists()) {
                            newFile.getParentFile().mkdirs();
                            newFile.createNewFile();
                        }
                        fos = new FileOutputStream(newFile);
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies one entry only.
                        while ((len = zis.read(buffer, 0, BUF_SIZE)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                    } else {
                        if (!newFile.exists() && !newFile.mkdirs()) {
                            LOG.E("LOG", "unzipFile mkDirs Fail");
                        }
                    }
                    d = true;
                } catch (IOException e) {
                    // A write failure closes the output, deletes the partly written chapter, and
                    // stops the whole unzip with false.
                    LOG.E("log", e.getMessage());
                    closeQuietly(fos);
                    if (newFile != null && newFile.exists()) {
                        newFile.delete();
                    }
                    b = false;
                    break;
                }
            }
            // Closing here covers the normal path; the finally block closes both streams again
            // through closeQuietly so the exception path also releases them.
            zis.close();
            fis.close();
        } catch (Exception e) {
            LOG.E("log", e.getMessage());
            b = false;
        } finally {
            closeQuietly(zis);
            closeQuietly(fis);
        }
        b = b && d;
        return b;
    }

    /**
     * Ignores null and only logs an IOException from close, so cleanup never throws.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            LOG.E("log", e.getMessage());
        }
    }
}
