/*
 * Wraps a DownloadItem as a runnable download, forwards the base task's callbacks to the
 * FileDownloadManager singleton under the item's file path, and orders tasks by priority, then
 * creation order. Start, pause, stop and finish go through the manager's stopTask and failure
 * through notifyUpdated, both of which save a changed status. Progress only raises an event, and
 * cancel calls nothing on the manager.
 */
package download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

/*  基于g9下载任务的包装,增加了回调、优先级*/
public class DownloadTask extends g9.DownloadTask implements Comparable<DownloadTask> {
    public static final long serialVersionUID = 4452209974714761587L;
    public final DownloadItem download;
    /**
     * Taken from the shared counter at construction; it breaks ties between equal priorities so
     * that earlier tasks sort first.
     */
    private final int mSequence = nextSequence();

    public DownloadTask(DownloadItem download) {
        this.download = download;
        setInfo(download.task);
    }

    public void onCancel() {
        cancelTask();
    }

    public void onStop() {
        stop();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }

    public int nextSequence() {
        return FileDownloadConfig.counter.incrementAndGet();
    }

    public void onPersist() {
        FileDownloadManager.getInstance().persist(download.task.filePath);
    }

    /**
     * Status 1 pauses; status 4 clears and restarts only if the target file is gone and otherwise
     * does nothing; any other status starts.
     */
    public void toggle() {
        switch (info.status) {
            case 1:
                onPause();
                break;
            case 4:
                if (!FILE.isExist(info.filePath)) {
                    info.clear();
                    onStart();
                }
                break;
            default:
                onStart();
                break;
        }
    }

    @Override
    public void onProgress() {
        super.onProgress();
        FileDownloadManager.getInstance().notifyProgress(download.task.filePath);
    }


    @Override
    public void markFinished() {
        super.markFinished();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }

    @Override
    public void markFailed() {
        super.markFailed();
        FileDownloadManager.getInstance().notifyUpdated(download.task.filePath);
    }

    public void onPause() {
        stop();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }

    public void onStart() {
        // The URL is rewritten again on every start, before the base task runs.
        info.url = URL.rewrite(info.url);
        start();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }


    public Priority priority() {
        return Priority.NORMAL;
    }

    @Override
    public int compareTo(DownloadTask anotherTask) {
        Priority myPriority = priority();
        Priority anotherTaskPriority = anotherTask.priority();
        return myPriority == anotherTaskPriority ? Integer.compare(mSequence, anotherTask.mSequence)
                : anotherTaskPriority.ordinal() - myPriority.ordinal();
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE;

        private Priority() {
        }
    }
}
