/*
 * OkHttp interceptor that retries a failing call up to the attempt limit held in the NetworkTrace
 * request tag. It first copies the URL's host, path and scheme into the trace and then loops. A
 * successful proceed ends the loop, and an IOException on a canceled call is rethrown at once.
 * Other failures wait and try again until the limit is reached; the last one writes its error
 * details into the trace and is rethrown.
 */
package network;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.json.JSONObject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.jalvovia.NetworkTrace;

import zd.HttpClientHelper;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The request tag must be a NetworkTrace, or this cast fails; a null tag makes the field
        // writes below throw.
        NetworkTrace stat = (NetworkTrace) request.tag();
        if (request.url() != null) {
            stat.host = request.url().host();
            stat.path = request.url().encodedPath();
            stat.scheme = request.url().scheme();
        }

        boolean doRetry = true;
        Response result = null;
        int retryTime = 0;
        // maxRetries counts total attempts, so with 3 proceed runs at most three times; with 0 or
        // less the loop never runs and null is returned.
        while (doRetry && retryTime < stat.maxRetries) {
            try {
                result = chain.proceed(request);
                doRetry = false;
            } catch (IOException e) {
                boolean isCanceled = false;
                try {
                    // Any error while asking about cancellation is ignored, and the call is then
                    // treated as not canceled.
                    isCanceled = chain.call().isCanceled();
                } catch (Throwable ignore) {

                }
                //判断请求是否被取消
                if (isCanceled) {
                    throw e;
                }


                if (retryTime == 0) {
                    stat.flags |= 0x10;
                }

                retryTime++;
                // Example with maxRetries 3: failures one and two sleep and retry, while the third
                // sets doRetry to false and takes the else branch.
                doRetry = retryTime < stat.maxRetries;
                if (doRetry) {
                    try {
                        // Fixed 300 ms pause between attempts; an interrupt stops retrying and
                        // rethrows the last failure.
                        Thread.sleep(300);
                        HttpClientHelper.logLine(stat.requestId, false, "Retry: " + retryTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                } else {
                    // The last failure's error name and detail go into the trace, with the detail
                    // stored in its url field, before the exception is rethrown.
                    JSONObject err = new JSONObject();
                    HttpClientHelper.putErrorDetail(e, err);
                    stat.url = err.optString("error_detail");
                    stat.errorName = err.optString("error_name");
                    throw e;
                }
            } catch (NoSuchElementException e) {
                // A NoSuchElementException from the chain ends retrying and is rethrown as an
                // IOException carrying only its message.
                throw new IOException(e.getMessage());
            }
        }

        return result;
    }
}
