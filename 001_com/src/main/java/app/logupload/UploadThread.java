/*
 * Runs a LogFileUploader's loadPendingFiles on a thread named Collection, which the constructor
 * starts at once; a null task makes it do nothing.
 */
package app.logupload;

public class UploadThread extends Thread {
    public LogFileUploader task;

    public UploadThread(LogFileUploader taskIn) {
        super("Collection");
        task = taskIn;
        start();
    }

    @Override
    public void run() {
        if (task != null) {
            task.loadPendingFiles();
        }
    }
}
