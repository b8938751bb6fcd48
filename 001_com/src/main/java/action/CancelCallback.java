package action;

/**
 * Told that the user cancelled a running task; paras is whatever the cancelling dialog passes on.
 */
public interface CancelCallback {
    void onCancel(Object paras);
}
