package download;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.tools.FILE;

import downloadbase.BaseDownloadTask;

/*  基于downloadbase包的任务包装,增加了回调、优先级*/
public class DownloadTask extends BaseDownloadTask implements Comparable<DownloadTask> {
    public static final long serialVersionUID = 4452209974714761587L;
    public final DownloadItem download;

    public DownloadTask(DownloadItem download) {
        this.download = download;
        setInfo(download.task);
    }

    @Override
    public void onCancel() {
        super.onCancel();
    }

    @Override
    public void onStop() {
        super.onStop();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }

    public int nextSequence() {
        return FileDownloadConfig.counter.incrementAndGet();
    }

    @Override
    public void onPersist() {
        FileDownloadManager.getInstance().persist(download.task.filePath);
    }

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
    public void markFailed() {
        super.markFailed();
        FileDownloadManager.getInstance().notifyUpdated(download.task.filePath);
    }

    @Override
    public void onPause() {
        super.onPause();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }

    @Override
    public void onStart() {
        info.url = URL.rewrite(info.url);
        super.onStart();
        FileDownloadManager.getInstance().stopTask(download.task.filePath);
    }


    public Priority priority() {
        return Priority.NORMAL;
    }

    @Override
    public int compareTo(DownloadTask anotherTask) {
        Priority myPriority = priority();
        Priority anotherTaskPriority = anotherTask.priority();
        return myPriority == anotherTaskPriority ? nextSequence() - anotherTask.nextSequence()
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
