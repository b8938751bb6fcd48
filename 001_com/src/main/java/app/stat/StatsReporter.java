package app.stat;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upload.LogUploader;
import upload.Topics;
import upload.UploadThread;

/** Uploads the static user data files (the user-static topic) in batches the server sizes. */
public class StatsReporter extends LogUploader {

    public static String getDataDir() {
        return PATH.getLogDir() + "static" + File.separator;
    }

    /** Starts the upload on its own thread. */
    public void report(String url, int maxSize, int keepDays, int intervalSec) {
        setup(Topics.USER_STATIC, url, maxSize, intervalSec * 1000, getDataDir() + ".cshiz", keepDays);
        size = maxSize;
        new UploadThread(this);
    }

    @Override
    public List<File> listFiles() {
        File[] all = new File(getDataDir()).listFiles();
        List<File> files = new ArrayList<File>();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && f.length() > 0 && !f.getName().endsWith(".cshiz")) {
                    files.add(f);
                }
            }
        }
        return files;
    }
}
