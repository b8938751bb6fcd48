/*
 * Wraps one LoadingDialog for an activity. init builds it once and wires the back key and cancel
 * handling, show sets the message and displays it, and hide, cancel and dismissDialog take it down
 * in different ways. A callback and tag set by the caller are handed together to the callback when
 * the dialog reports a cancel. A ReentrantLock keeps that hand-off from overlapping with
 * dismissDialog clearing them.
 */
package j8;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.read.R;

import java.util.concurrent.locks.ReentrantLock;

import callback.Consumer;
import nd.DialogCancelListener;
import dialog.LoadingDialog;

public class ProgressDialogHelper {
    /**
     * Created in init; dismissDialog and the cancel handler both take it, so clearing callback and
     * tag cannot interleave with a cancel that is delivering them.
     */
    public ReentrantLock   lock = null;
    public LoadingDialog  dialog;
    /**
     * Read by the back-key listener on each key press, so a change takes effect at once without
     * rebuilding the dialog.
     */
    public boolean         cancelable = true;

    public Consumer callback;
    public Object          tag;

    /**
     * Before init has created the dialog this does nothing: neither the flag nor any dialog is
     * changed.
     */
    public void setCancelable(boolean flag) {
        if (dialog != null) {
            this.cancelable = flag;
            dialog.setCancelable(flag);
        }
    }

    /**
     * If dismiss or release throws, the failure is logged and callback, tag and the lock are still
     * released.
     */
    public void dismissDialog() {
        if (dialog == null) {
            return;
        }
        lock.lock();
        try {
            dialog.dismiss();
            dialog.release();
        } catch (Exception e) {
            LOG.e(e);
        } finally {
            this.callback = null;
            this.tag = null;
            lock.unlock();
        }
    }

    /**
     * Only dismisses the dialog, with no release and no clearing of callback or tag, so a later
     * show can bring up the same dialog again.
     */
    public void hide() {
        if (dialog == null) {
            return;
        }
        LOG.I("ireader2", "ProgressDialog hide");
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void init(Activity activity) {
        // A new lock is made on every call, even when the dialog already exists and the rest of
        // init is skipped.
        lock = new ReentrantLock();

        if (dialog != null) {
            return;
        }
        try {
            dialog = new LoadingDialog(activity);
            dialog.setup();

            // When the dialog reports a cancel, the stored tag is passed to the stored callback,
            // if one is set.
            dialog.setCancelCallback(new DialogCancelListener() {

                @Override
                public void onCancel(Object obj) {
                    try {
                        lock.lock();
                        if (callback != null) {
                            callback.accept(tag);
                        }
                        lock.unlock();
                    } catch (Exception e) {
                    }
                }
            });

            DialogInterface.OnKeyListener dialogKeylistener = new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

                    // Only the key-down of Back is consumed, and only while cancelable is true;
                    // other keys and the key-up return false and fall through to the dialog's
                    // default handling.
                    if (cancelable && keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.cancel();
                        return true;
                    }
                    return false;
                }
            };
            dialog.setOnKeyListener(dialogKeylistener);

        } catch (Exception e) {
        }
    }

    public void show(String msg) {
        LOG.I("ireader2", "ProgressDialog show");
        try {
            // A single space hides the message line, null or empty shows the default loading text,
            // and anything else is shown as given. Before init, the null dialog throws here and
            // the catch turns the call into a no-op.
            if (" ".equals(msg)) {
                dialog.setMessage("");
                dialog.setMessageVisible(false);
            } else {
                dialog.setMessageVisible(true);
                if (msg == null || msg.equals("")) {
                    dialog.setMessage(R.string.tip_loading);
                } else {
                    dialog.setMessage(msg);
                }
            }
            // The isShowing check lets show be called again to change the message of a visible
            // dialog without showing it twice.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike dismissDialog, this goes through the dialog's cancel, as the back key does, and
     * leaves callback and tag in place.
     */
    public void cancel() {
        if (dialog == null) {
            return;
        }
        dialog.cancel();
    }

    /**
     * dismissDialog clears this pair, so it has to be set again after each dismissal.
     */
    public void setCallback(Consumer callback, Object tag) {
        this.callback = callback;
        this.tag = tag;
    }
}
