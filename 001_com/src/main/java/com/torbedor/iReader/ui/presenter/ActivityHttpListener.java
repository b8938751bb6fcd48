/*
 * Receives HTTP events for a presenter fee request and hides the progress dialog. On event 5 with
 * a String payload it also posts a ShowFeeDialogRunnable to the main handler. That runnable builds
 * views, and it reads the presenter, index and chapterId kept here.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

public class ActivityHttpListener implements HttpEventListener {
    public final int index;
    public final String chapterId;

    @Override
    public void onHttpEvent(BaseHttpRequest request, int event, Object param) {
        // Only events 0 and 5 are handled; any other event leaves the progress dialog as it is.
        switch (event) {
            case 0:
                APP.hideProgressDialog();
                break;
            case 5:
                APP.hideProgressDialog();
                if (param != null && param instanceof String) {
                    IreaderApplication.getInstance().getMainHandler().post(new ShowFeeDialogRunnable(this, param));
                }
                break;
        }
    }

    public ActivityHttpListener(RalvoLiaPresenter presenter, int index, String chapterId) {
        this.presenter = presenter;
        this.index = index;
        this.chapterId = chapterId;
    }

    public final RalvoLiaPresenter presenter;
}
