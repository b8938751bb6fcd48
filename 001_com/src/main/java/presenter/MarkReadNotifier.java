/*
 * Runs on the main thread to apply a mark-read result to the view, checking attachment again
 * because the view may detach after the callback posts it.
 */
package presenter;

/**
 * Class use for notifying
 */
public class MarkReadNotifier implements Runnable {

    public final MarkReadCallback callback;

    public MarkReadNotifier(MarkReadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (!callback.presenter.isViewAttached()) {
            return;
        }
        callback.presenter.getView().updateReadStatus(callback.position, callback.readStatus);
    }

}
