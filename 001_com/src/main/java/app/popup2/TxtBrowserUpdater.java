/*
 * A Runnable whose run() calls refreshView() on the TXT reader activity it was built with, so a
 * refresh can be posted or scheduled.
 */
package app.popup2;

import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;

public class TxtBrowserUpdater implements Runnable {
    public final Activity_RalvoLia_TXT activity;
    
    public TxtBrowserUpdater(Activity_RalvoLia_TXT activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.refreshView();
    }
}
