/*
 * Downloads a zip archive of chapters, unpacks each entry into the chapter directory, and then
 * lets ChapterPackManager start its next pack. A failed download also removes the task from the
 * queue and moves on, so one bad pack never blocks the rest. unzipFile streams each entry to a
 * chapter path built from the numbers in the entry's name.
 */
package i9;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import g9.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ChapterZipTask extends DownloadTask {
    public static final long serialVersionUID = 7422889289257970740L;
    /**
     * Copy buffer of 8 KiB used for each zip entry.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    @Override
    public void init(String url, String chapFilePathName, int connectionType, boolean retry) {
        // Deletes any earlier file at the target path before the download writes the archive
        // there.
        super.init(url, chapFilePathName, connectionType, retry);
        FILE.delete(chapFilePathName);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        unzipFile(downloadInfo.filePathName, PATH.getChapDir());
        ChapterPackManager.getInstance().removeFromQueue(downloadInfo.filePathName);
        ChapterPackManager.getInstance().startNext();
    }

    @Override
    public void markFailed() {
        super.markFailed();
        ChapterPackManager.getInstance().removeFromQueue(downloadInfo.filePathName);
        ChapterPackManager.getInstance().startNext();
    }

    /**
     * Returns true only if the archive has at least one entry and every entry was written; an
     * empty archive gives false. An IOException on one entry deletes that entry's partial file and
     * stops the loop. Malformed names or an unreadable archive are caught by the outer handler and
     * also give false.
     */
    public boolean unzipFile(String zipFilePath, String targetPath) {
        boolean zipOk = true;
        boolean foundEntry = false;

        try {
            File zipFile = new File(zipFilePath);
            try (InputStream inputStream = new FileInputStream(zipFile);
                 ZipInputStream zipInputStream = new ZipInputStream(inputStream)) {

            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                foundEntry = true;
                String zipEntryName = zipEntry.getName();
                if (!targetPath.endsWith("/")) {
                    targetPath = targetPath + File.separator;
                }
                // entries are named "<bookId>_<chapter>.cap"
                String[] names = zipEntryName.split("_");

                // Example: an entry named 123_5.cap splits into 123 and 5.cap; 5 is cut before
                // .cap and reduced by 1, so the file goes to the chapter path for book 123, index
                // 4.
                String fileName = PATH.getChapPathName(Integer.parseInt(names[0]),
                        Integer.parseInt(names[1].substring(0, names[1].indexOf(".cap"))) - 1);
                File targetFile = null;
                try {
                    targetFile = new File(fileName);
                    if (zipEntry.isDirectory()) {
                        if (!targetFile.exists() && !targetFile.mkdirs()) {
                            LOG.E("LOG", "unzipFile mkDirs Fail");
                        }
                    } else {
                        // Missing parent folders and the file are created first; an existing file
                        // is overwritten by the stream below.
                        if (!targetFile.exists()) {
                            targetFile.getParentFile().mkdirs();
                            targetFile.createNewFile();
                        }
                        try (FileOutputStream out = new FileOutputStream(targetFile)) {
                        int len;
                        byte[] buffer = new byte[BUFFER_SIZE];
                        // Copies only the current entry, because read returns -1 at the end of
                        // each entry, not of the whole archive.
                        while ((len = zipInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            out.write(buffer, 0, len);
                        }
                        }
                    }
                } catch (IOException e) {
                    zipOk = false;
                    e.printStackTrace();
                    if (targetFile != null && targetFile.exists()) {
                        targetFile.delete();
                    }
                    break;
                }
            }
            }
        } catch (Exception e) {
            zipOk = false;
            e.printStackTrace();
        }

        return zipOk && foundEntry;
    }
}
