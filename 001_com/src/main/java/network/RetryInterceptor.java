package network;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.json.JSONObject;

import rj.Interceptor;
import rj.Request;
import rj.Response;

import netstat.RequestStat;
import netstat.StatReporter;

public class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request request = chain.request();
        // The request tag must be a RequestStat, or this cast fails; a null tag makes the field
        // writes below throw.
        RequestStat stat = (RequestStat) request.tag();
        if (request.Telling() != null) {
            stat.host = request.Telling().Telling();
            stat.path = request.Telling().the();
            stat.scheme = request.Telling().would();
        }

        boolean doRetry = true;
        Response result = null;
        int retryTime = 0;
        // Attempts stop on the first success or once retryTime reaches stat.maxRetries; a
        // maxRetries of zero or less skips the loop and returns null.
        while (doRetry && retryTime < stat.maxRetries) {
            try {
                result = chain.proceed(request);
                doRetry = false;
            } catch (IOException e) {
                boolean isCanceled = false;
                try {
                    // Failure to read the cancel state counts as not cancelled, so the request is
                    // still retried.
                    isCanceled = chain.call().isCanceled();
                } catch (Throwable ignore) {

                }
                //判断请求是否被取消
                if (isCanceled) {
                    // A cancelled call is never retried; the original exception goes straight to
                    // the caller.
                    throw e;
                }


                if (retryTime == 0) {
                    // Flag bit 0x10 is set once, on the first failure only, marking that a retry
                    // happened.
                    stat.flags |= 0x10;
                }

                retryTime++;
                // With maxRetries of 3, failures 1 and 2 sleep and retry, and failure 3 records
                // the error and rethrows.
                doRetry = retryTime < stat.maxRetries;
                if (doRetry) {
                    try {
                        // Fixed 300 ms pause between attempts; an interrupt only skips the wait
                        // and the retry log line.
                        Thread.sleep(300);
                        StatReporter.log(stat.logTag, false, "Retry: " + retryTime);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    JSONObject err = new JSONObject();
                    StatReporter.fillError(e, err);
                    // The url field receives the error detail, not the request url.
                    stat.url = err.optString("error_detail");
                    stat.errorName = err.optString("error_name");
                    throw e;
                }
            } catch (NoSuchElementException e) {
                // Converted so callers only need to handle IOException.
                throw new IOException(e.getMessage());
            }
        }

        return result;
    }
}
