/*
 * Adapts the generic upload task to the backup flow by turning its numeric events into
 * TaskListener calls tagged BACKUP. Event 0 becomes onError, event 5 becomes onSuccess, and other
 * events are ignored.
 */
package sb;

import transfer.UploadCallback;
import g9.UploadTask;

public class BackupUpload extends UploadTask {

    public TaskListener listener;

    @Override
    public void upload(String localDir, String url, String name, boolean flag) {
        super.upload(localDir, url, name, flag);
        // The callback reads listener at event time, so setListener may follow upload(). If no
        // listener is set, the events are dropped.
        setCallback(new UploadCallback() {
            @Override
            public void onEvent(int event, Object msg) {
                switch (event) {
                    case 0:
                        if (listener != null) {
                            listener.onError(TaskType.BACKUP);
                        }
                        break;
                    case 5:
                        if (listener != null) {
                            listener.onSuccess(TaskType.BACKUP);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }
}
