/*
 * Runs one LogUploader's execute on its own thread; the constructor starts the thread, so
 * construction alone triggers uploading.
 */
package upload;

public class UploadThread extends Thread {

    public LogUploader uploader;

    public UploadThread(LogUploader uploader) {
        super();
        this.uploader = uploader;
        start();
    }

    @Override
    public void run() {
        LogUploader uploader = this.uploader;
        if (uploader != null) {
            uploader.execute();
        }
    }
}
