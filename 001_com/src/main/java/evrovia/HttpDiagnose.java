/*
 * Diagnostic step that sends one GET to the host URL through UrlRewritingHttpClient and reports
 * the response text and the round-trip time. execute stamps endTime and sends the request. Results
 * come back through an event listener that handles error event 0 and finish event 5 and ignores
 * other codes. For each handled event it stamps callbackTime and reports a cost of callbackTime
 * minus endTime. It then tells the listener, so a TaskQueue continues.
 */
package evrovia;

import android.text.TextUtils;

import model.HttpResult;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.net.OnHttpEventListener;

import net.UrlRewritingHttpClient;

import httpcore.HttpChannel;

/**
 * HTTP连接检测
 *
 */
public class HttpDiagnose extends DiagnoseItem<HttpResult> {

    /**
     * Kept so cancel can stop the request; null until execute runs with a non-empty host.
     */
    public UrlRewritingHttpClient request;

    /**
     * Stamped just before the GET is sent; every reported cost is measured from it.
     */
    public long endTime;

    /**
     * Stamped when an error event or a finish event arrives.
     */
    public long callbackTime;

    public HttpDiagnose(DiagnoseResultCallback<HttpResult> callback, String url) {
        super(callback, url);
    }

    @Override
    public void execute() {
        // An empty host reports an error and then calls the listener, so a queue waiting on this
        // item advances.
        if (TextUtils.isEmpty(this.host)) {
            this.callback.onError(new DiagnoseException("地址不能为空"));
            if (this.listener != null)
                this.listener.onFinish();
        } else {
            this.request = new UrlRewritingHttpClient();
            this.request.setEventListener(new OnHttpEventListener() {
                @Override
                public void onHttpEvent(HttpChannel taskTR, int stateMsg, Object arg) {
                    // 0：请求出错
                    if (0 == stateMsg) {
                        HttpDiagnose.this.callbackTime = System.currentTimeMillis();
                        if (HttpDiagnose.this.callback != null) {
                            HttpDiagnose.this.callback.onError(
                                            new DiagnoseException(
                                                            "请求失败",
                                                            HttpDiagnose.this.callbackTime
                                                                            - HttpDiagnose.this.endTime));
                        }
                        if (HttpDiagnose.this.listener != null)
                            HttpDiagnose.this.listener.onFinish();
                    // 5：请求结束，arg 为返回内容
                    } else if (5 == stateMsg) {
                        HttpDiagnose.this.callbackTime = System.currentTimeMillis();
                        // A finished request with no body is reported as an error and the queue
                        // moves on to the next item.
                        if (arg == null) {
                            if (HttpDiagnose.this.callback != null) {
                                HttpDiagnose.this.callback.onError(
                                                new DiagnoseException(
                                                                "请求失败",
                                                                HttpDiagnose.this.callbackTime
                                                                                - HttpDiagnose.this.endTime));
                            }
                            if (HttpDiagnose.this.listener != null)
                                HttpDiagnose.this.listener.onFinish();
                            return;
                        }
                        // A non-null finish payload is taken as the response text. For example, a
                        // request sent at 1000 ms that finishes at 1250 ms reports 250 ms.
                        String strRet = (String) arg;
                        HttpResult result = new HttpResult();
                        result.setLabel(strRet);
                        result.setCostTime(
                                        HttpDiagnose.this.callbackTime - HttpDiagnose.this.endTime);
                        if (HttpDiagnose.this.callback != null) {
                            HttpDiagnose.this.callback.onSuccess(result);
                        }
                        // The listener is told after the callback, so this result is delivered
                        // before a queue starts the next item.
                        if (HttpDiagnose.this.listener != null)
                            HttpDiagnose.this.listener.onFinish();
                    }
                }
            });
            // Stamped after the event listener is set and right before sending, so set-up time is
            // left out of the cost.
            this.endTime = System.currentTimeMillis();
            this.request.get(this.host);
        }
    }

    @Override
    public void cancel() {
        // Before execute has created a request there is nothing to cancel, and the listener is
        // then not told.
        if (this.request != null) {
            this.request.cancel();
            if (this.listener != null)
                this.listener.onCancel();
        }
    }
}
