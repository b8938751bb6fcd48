package upload2;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upload.LogUploader;
import upload.Topics;
import upload.UploadThread;

/** Uploads the local TXT files queued for upload (the local-txt topic), up to the size the server allows. */
public class TxtUploader extends LogUploader {

    private static final TxtUploader INSTANCE = new TxtUploader();

    public static TxtUploader getInstance() {
        return INSTANCE;
    }

    public static String getQueueDir() {
        return PATH.getLogDir() + "txt" + File.separator;
    }

    public void setUploadParams(String url, int maxDiskSizeMB) {
        setup(Topics.LOCAL_TXT_UPLOAD, url, 0, 0, getQueueDir() + ".cshiz", 0);
        size = maxDiskSizeMB * 1024L * 1024L;
    }

    /** Starts the upload of every queued file on its own thread. */
    public void uploadAll() {
        if (url == null || url.length() == 0) {
            return;
        }
        new UploadThread(this);
    }

    @Override
    public List<File> listFiles() {
        File[] all = new File(getQueueDir()).listFiles();
        List<File> files = new ArrayList<File>();
        if (all != null) {
            for (File f : all) {
                if (f.isFile() && f.getName().endsWith(".txt")) {
                    files.add(f);
                }
            }
        }
        return files;
    }
}
