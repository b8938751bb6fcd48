package app.log;

import com.torbedor.iReader.app.PATH;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upload.LogUploader;

/**
 * Uploads the HttpChannel error logs that ChannelErrUploader writes, zipped in batches of at most
 * size bytes, to the url LogUploadConfig got from the server.
 */
public class ReturnConfig extends LogUploader {

    @Override
    public List<File> listFiles() {
        List<File> list = new ArrayList<>();
        File[] all = new File(PATH.getMonitorHttpChannelErrLogPath()).listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.isFile() && file.length() > 0) {
                    list.add(file);
                }
            }
        }
        return list;
    }

    public void upload() {
        execute();
    }
}
