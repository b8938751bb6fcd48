/*
 * A Notifier with a numeric state that TaskQueue drives: the queue sets it pending when its turn
 * comes and cancelled when the queue is cleared. The task reports its outcome through a
 * lock-and-notify method.
 */
package app.task2;

public abstract class Task2 extends Notifier {

    public int state = STATE_IDLE;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_CANCELLED = 3;

    public Task2() {
        super();
    }


    /**
     * Locking comes first because dispatch delivers only while locked. Calling notifyFailure alone
     * would reach no observer.
     */
    public void lockAndNotifyFailure() {
        lock();
        notifyFailure();
    }

    public void lockAndNotifySuccess() {
        lock();
        notifySuccess();
    }

    public void cancelState() {
        state = STATE_CANCELLED;
    }

    public void markRunning() {
        state = STATE_PENDING;
    }

    public int getState() {
        return state;
    }

    public void resume() {
        state = STATE_PENDING;
    }

    /**
     * 设置为完成状态
     */
    public void markFinished() {
        state = STATE_DONE;
    }

    public void setState(int state) {
        this.state = state;
    }
}
