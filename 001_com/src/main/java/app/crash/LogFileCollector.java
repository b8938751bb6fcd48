package app.crash;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import upload.LogUploader;

public class LogFileCollector extends LogUploader {
    public long totalSize;

    @Override
    public List<File> listFiles() {
        File logDir = new File(PATH.getLogDir());
        if (!logDir.exists()) {
            // A missing log directory returns null, while an existing but empty one returns an
            // empty list.
            return null;
        }
        final List<File> files = new ArrayList<>();
        // The filter does the collecting; listFiles' own return is discarded. totalSize
        // accumulates across calls, so a second call starts from the previous total.
        logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) return false;

                long size = file.length();
                if (size <= 0) return false;
                long newTotalSize = totalSize + size;

                // A file is taken only while the running total stays strictly under the size limit
                // that setup stores in time (RemoteConfigHandler passes its maxSize there); later
                // smaller files can still fit after a large one is skipped.
                if (file.getName().endsWith(CrashLog.FILE_NAME_SUFFIX_LOG) && file.canRead() && newTotalSize < time && !file.getAbsolutePath().endsWith(".cshiz")) {
                    totalSize = newTotalSize;
                    files.add(file);
                    return true;
                } else {
                    return false;
                }
            }
        });
        return files;
    }

    // 跳过的文件后缀
    public static final String SKIP_SUFFIX = ".cshiz";
}
