/*
 * Receives the like request's events and passes the work to the main thread through the
 * application's main handler, because Android views may only be changed on that thread. Each
 * handled event first re-enables the like icon, then either parses the response or shows a failure
 * toast.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.net.BaseHttpRequest;

import net.jalvovia.HttpEventListener;

public class LikeHttpCallback implements HttpEventListener {

    public final LikeClickListener clickListener;

    public LikeHttpCallback(LikeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onHttpEvent(BaseHttpRequest req, int event, Object param) {
        switch (event) {
            // For event 5, clicks are re-enabled first. A response body is then parsed on the main
            // thread by LikeResultRunnable; with a null body, the optimistic view is left as it
            // is.
            case 5:
                IreaderApplication.getInstance().getMainHandler().post(new ClickableResetRetryRunnable(this));

                if (param != null) {
                    String response = (String) param;
                    IreaderApplication.getInstance().getMainHandler().post(new LikeResultRunnable(this,response));
                }
                break;
            // For event 0, the toast is picked from liked, which still holds the state from before
            // the tap.
            case 0:
                IreaderApplication.getInstance().getMainHandler().post(new ClickableResetRunnable(this));
                if (clickListener.idea.liked) {
                    PluginRely.showToast(R.string.detail_vote_cancel_fail);
                } else {
                    PluginRely.showToast(R.string.detail_vote_fail);
                }
                break;
        }
    }
}
