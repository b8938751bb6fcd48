/*
 * Times an HTTP GET of the target through HttpChannel and reports the response body and the
 * elapsed time. execute creates the channel, registers an event listener and starts the request.
 * The listener handles only events 0 and 5; for each it clears channel, records endTime, calls the
 * callback and then notifies the queue listener. The channel field doubles as the in-flight marker
 * that cancel checks.
 */
package net.belderix;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HttpDiagnoseResult;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

public class HttpDiagnoseTask extends DiagnoseTask<HttpDiagnoseResult> {

    public HttpDiagnoseTask(DiagnoseCallback<HttpDiagnoseResult> callback, String target) {
        super(callback, target);
    }

    /**
     * Non-null only while a request is outstanding; it is volatile because the completion handler
     * can clear it on a thread other than the one calling cancel.
     */
    public volatile HttpChannel channel;
    /**
     * startTime is set just before the request starts and endTime when the completing event
     * arrives; their difference is the reported time.
     */
    public long startTime;
    public long endTime;

    @Override
    public void cancel() {
        // read once: a finishing request clears the field on its own thread
        HttpChannel ch = channel;
        if (ch != null) {
            // Cancelling and notifying happen only while a request is in flight, so cancelling
            // before execute or after completion does nothing.
            ch.cancel();
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    @Override
    public void execute() {
        // Tells the listener too, so a queue holding this task advances.
        if (TextUtils.isEmpty(target)) {
            callback.onError(new DiagnoseException("地址不能为空"));
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }

        channel = new HttpChannel();
        channel.setListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int event, Object pObject) {
                // event 0: request failed, event 5: response received
                switch (event) {
                    case 0:
                        // request fail
                        endTime = System.currentTimeMillis();
                        // A finished request has told the listener; a later cancel must not.
                        channel = null;

                        if (callback != null) {
                            callback.onError(new DiagnoseException("请求失败", endTime - startTime));
                        }

                        if (listener != null) {
                            listener.onFinished();
                        }
                        break;
                    case 5: {
                        endTime = System.currentTimeMillis();
                        channel = null;

                        // A response event that carries no body is reported the same way as a
                        // failed request.
                        if (pObject == null) {
                            if (callback != null) {
                                callback.onError(new DiagnoseException("请求失败", endTime - startTime));
                            }

                            if (listener != null) {
                                listener.onFinished();
                            }
                            break;
                        }

                        // Event 5 carries the response body as a String.
                        String response = (String) pObject;

                        // request success 
                        HttpDiagnoseResult result = new HttpDiagnoseResult();
                        result.setResponse(response);
                        result.setTime(endTime - startTime);

                        if (callback != null) {
                            callback.onSuccess(result);
                        }

                        if (listener != null) {
                            listener.onFinished();
                        }
                        break;
                    }

                }
            }
        });

        // Set after the listener is registered and right before the request starts, so the
        // measured time covers only the request.
        startTime = System.currentTimeMillis();
        channel.getString(target);
    }
}
