package alarm2;

/**
 * Receives the outcome of alarm tasks. path is the task's cache file path.
 */
public interface AlarmCallback {

    /**
     * Invoked when alarm job is success
     */
    void onSuccess(int taskId, int intervalSec, String version,
                   String path, String data);

    /**
     * Invoked when alarm job failed
     */
    void onFailure(int errCode, String errMsg, String version,
                   String path, String data);
}
