/*
 * When the wifi warning dialog closes without the user having pressed continue, suspends every
 * cartoon queue, so dismissing counts as declining.
 */
package app.cartoon;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

public class WifiDismissListener implements IDismissListener {
    public final WifiWarningTask task;

    public WifiDismissListener(WifiWarningTask task) {
        this.task = task;
    }

    @Override
    public void onDismiss(DialogInterface dialog, Object msg) {
        if (!task.confirmed[0]) {
            task.manager.suspendAll();
        }
    }
}
