/*
 * Receives the result of the mark-read request started by MessageBasePresenter.markRead. If the
 * view is still attached, it posts a MarkReadNotifier to the main thread with the row position and
 * new read status. Failures are ignored.
 */
package presenter;

import com.torbedor.iReader.app.IreaderApplication;

import message.ActionCallback;

/**
 * Class for mark read
 */
public class MarkReadCallback implements ActionCallback<Object> {

    public final MessageBasePresenter presenter;
    public final int position;
    public final int readStatus;

    public MarkReadCallback(MessageBasePresenter presenter, int position, int readStatus) {
        this.presenter = presenter;
        this.position = position;
        this.readStatus = readStatus;
    }

    @Override
    public void onActionSuccess(Object c) {
        if (!presenter.isViewAttached()) {
            return;
        }
        IreaderApplication.getInstance().runOnMainThread(new MarkReadNotifier(this));
    }

    @Override
    public void onActionFailed(Object c) {
        //ignore
    }
}
