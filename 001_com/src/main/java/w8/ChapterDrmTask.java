/*
 * Turns two asynchronous DRMHelper operations into blocking calls: each starts its request, then
 * the calling thread waits on the shared TaskState monitor until a callback stores a state and
 * notifies. checkDrm ends with state 5 or 3. startDownload decodes the Base64 key it receives and
 * writes it to the chapter key path, ending with state 2, or with state 4 and an error code. The
 * TaskState must be back at -1 before a call, or the wait is skipped.
 */
package w8;

import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.tools.FILE;

import app.common.Base64Codec;
import drm.DecryptCallback;
import drm.DrmPathUtil;
import h9.DrmTaskListener;

public class ChapterDrmTask {
    public String idText;
    public int index;
    public final TaskState taskState;
    public String outputPath;
    public static final int STATE_RUNNING = 1;

    public static void setState(ChapterDrmTask task, int i, int i2, String str) {
        task.setTaskState(i, i2, str);
    }

    /**
     * idText must parse as an int; the key path is fixed here from it and the index.
     */
    public ChapterDrmTask(String idText, int index, TaskState taskState) {
        this.idText = idText;
        this.index = index;
        this.taskState = taskState;
        this.outputPath = DrmPathUtil.getChapterKeyPath(Integer.parseInt(idText), index);
    }

    private void waitForState() {
        synchronized (this.taskState) {
            try {
                // The wait happens only while state is still -1, so a callback that finished
                // earlier is not missed; one wake-up is accepted without rechecking.
                if (this.taskState.state == -1) {
                    this.taskState.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void setTaskState(int i, int i2, String str) {
        synchronized (this.taskState) {
            this.taskState.state = i;
            this.taskState.errorCode = i2;
            this.taskState.message = str;
            // notify wakes one waiting thread, the caller blocked in waitForState.
            this.taskState.notify();
        }
    }

    public void checkDrm() {
        DRMHelper drmHelper = new DRMHelper();
        drmHelper.requestDrm(new DrmTaskListener() {
            @Override
            public void onSuccess() {
                ChapterDrmTask.setState(ChapterDrmTask.this, 5, 4352, "");
            }

            @Override
            public void onFailure(String str) {
                ChapterDrmTask.setState(ChapterDrmTask.this, 3, 0, "");
            }
        });
        drmHelper.execute();
        waitForState();
    }

    public void startDownload() {
        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setDecryptCallback(new DecryptCallback() {
            @Override
            public void onError(int i, String str) {
                ChapterDrmTask.setState(ChapterDrmTask.this, 4, i, str);
            }

            @Override
            public void onDecrypted(String str) {
                try {
                    // A decode or write failure becomes state 4 with error code -1.
                    FILE.writeFile(Base64Codec.decode(str), ChapterDrmTask.getOutputPath(ChapterDrmTask.this));
                    ChapterDrmTask.setState(ChapterDrmTask.this, 2, 0, "");
                } catch (Exception e) {
                    e.printStackTrace();
                    ChapterDrmTask.setState(ChapterDrmTask.this, 4, -1, "File is Error !!!");
                }
            }
        });
        drmHelper.readDrmInfo(Integer.parseInt(this.idText), this.index);
        waitForState();
    }

    public static String getOutputPath(ChapterDrmTask task) {
        return task.outputPath;
    }

    public static class TaskState {
        public static final int STATE_DRM_FAILED = 3;
        public static final int STATE_DRM_OK = 5;
        public static final int STATE_ERROR = 4;
        public static final int STATE_IDLE = 1;
        public static final int STATE_WRITTEN = 2;
        public String message;
        public int state = -1;
        public int errorCode;

        /**
         * Returns the state to -1 so the next checkDrm or startDownload call blocks until its
         * callback runs.
         */
        public void reset() {
            this.state = -1;
            this.errorCode = -1;
            this.message = "";
        }
    }
}
