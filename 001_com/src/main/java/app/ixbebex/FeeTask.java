/*
 * Runs one HTTP request for an order URL as a LoggedTask and reports one outcome per run: success
 * with the redirect URL, or failure. Failure comes when there is no network, the request reports
 * an error, the task is cancelled or paused, or a redirect points at a hybrid location.
 * markRunning opens an HttpChannel whose listener maps event types to lockAndNotifySuccess or
 * lockAndNotifyFailure. The finished flag, reset on each run, lets only the first of these notify.
 * The key and the type that TaskManager uses are both derived from the stored order URL.
 */
package app.ixbebex;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import java.util.HashMap;

import net.jalvovia.HttpEventListener;

import app.reader.launch.WeixinHelper;

import app.util2.StringUtil;

public class FeeTask extends LoggedTask {
    private String orderUrl;
    protected String redirectUrl;
    private HttpChannel channel;
    /**
     * Set by the first result of a run and cleared by markRunning, so later success or failure
     * calls in the same run return without notifying.
     */
    private boolean finished;

    public FeeTask(String orderUrl) {
        if (StringUtil.isEmpty(orderUrl)) {
            throw new RuntimeException("orderUrl can not be null");
        }
        // The stored URL already carries the appended parameters, so getKey and getType both read
        // this form, not the caller's string.
        this.orderUrl = URL.appendURLParam(orderUrl);
    }

    @Override
    public void cancelState() {
        super.cancelState();
        // The channel exists only while a run is open; failure goes through the finished guard, so
        // a run that already reported is not notified twice.
        if (channel != null) {
            channel.cancel();
            lockAndNotifyFailure();
            channel = null;
        }
    }

    @Override
    public void markRunning() {
        // Reset before anything else so that this run, including the no-network exit just below,
        // can report its own result.
        finished = false;
        super.markRunning();
        // A channel left from an earlier run is cancelled so that two requests never feed this
        // task at once.
        if (channel != null) {
            channel.cancel();
        }
        // When Device.getNetType() returns -1, failure is reported straight away and no request is
        // made.
        if (Device.getNetType()==-1) {
            lockAndNotifyFailure();
            return;
        }
        channel=new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest baseequipment, int eventType, Object object) {
                switch (eventType) {
                    case 0:
                        lockAndNotifyFailure();
                        return;
                    case 5:
                        // Event type 5 carries the redirect URL, which becomes the success result.
                        redirectUrl = (String)object;
                        lockAndNotifySuccess();
                        return;
                    case 10:
                        try {
                            // The channel may already be nulled by cancelState or markFinished
                            // when this event arrives.
                            if(channel!=null&&channel.isRedirect()) {
                                String temp=(String)((HashMap)object).get("location");
                                // The match is case-insensitive: a location containing "Hybrid" or
                                // "HYBRID" also qualifies.
                                if(!StringUtil.isEmpty(temp)&&temp.toLowerCase().contains("hybrid")) {
                                    Intent intent = new Intent();//创建Intent对象
                                    intent.setData(Uri.parse(temp));
                                    WeixinHelper.handleIntent(null, intent,true,LauncherByType.ORDER);
                                    APP.hideProgressDialog();

                                    lockAndNotifyFailure();
                                    // Failure is already recorded, so the lockAndNotifyFailure
                                    // inside cancelState returns early; this call only cancels the
                                    // channel and drops it.
                                    cancelState();
                                    return;
                                }

                            }
                            // A non-redirect event, or a location without "hybrid", ends the event
                            // with no result, so the outcome comes from a later event.
                            return;
                        }catch (Exception e){
                            // A failed cast of the event object, or any other exception, ends the
                            // run as a failure and is also passed to the crash collector.
                            lockAndNotifyFailure();
                            CrashHandler.throwCustomCrash(e);
                            LOG.e(e);
                        }
                }


            }
        });
        channel.getString(orderUrl);

    }

    @Override
    public void lockAndNotifyFailure() {
        if (finished) {
            return;
        }
        finished = true;
        super.lockAndNotifyFailure();
    }

    @Override
    public void lockAndNotifySuccess() {
        if (finished) {
            return;
        }
        finished = true;
        lock();
        // The result object is redirectUrl, as set by event type 5.
        notifyResult(true, redirectUrl);
    }

    /** Ends the run as a success before a subclass reports its own result. */
    protected void markSucceeded() {
        // Once this is set, later lockAndNotifySuccess and lockAndNotifyFailure calls return
        // without notifying, so the subclass's own report is the only one.
        finished = true;
        lock();
    }

    @Override
    public void markFinished() {
        super.markFinished();
        if (channel != null) {
            channel.cancel();
            // A pause with an open request ends the run as a failure. In TaskManager, this lets
            // the start observer remove the task from both maps.
            lockAndNotifyFailure();
            channel = null;

        }
    }

    @Override
    public String getKey() {
        // TaskManager identifies tasks by this key, so two FeeTasks built from the same order URL
        // count as one task.
        return "FeeTask_" + orderUrl;
    }

    @Override
    public int getType() {
        int bidPos = orderUrl.indexOf("bid=");
        if (bidPos > 0) {
            bidPos += "bid=".length();
            int endPos = orderUrl.indexOf("&", bidPos);
            if (endPos > bidPos) {
                try {
                    return Integer.parseInt(orderUrl.substring(bidPos, endPos));
                } catch (Exception e) {
                }
            }
        }
        // Returns 0 when "bid=" is missing or at index 0, when no "&" follows it, or when the text
        // between them does not parse.
        return 0;
    }
}
