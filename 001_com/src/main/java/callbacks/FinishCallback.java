package callbacks;

/**
 * Told when a countdown timer has run out.
 */
public interface FinishCallback {
    void onFinish(int timerId, int sendType);
}
