package u8;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Response;

/** One asynchronous load: its url, priority, retry policy and the listener of its failure. */
public abstract class AsyncRequest<T> {

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    public final int method;
    public final String url;
    public final Response.ErrorListener errorListener;
    public RetryPolicy retryPolicy = new DefaultRetryPolicy();
    public volatile boolean canceled;

    public AsyncRequest(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public abstract void deliverResponse(T response);

    public void deliverError(ErrorVolley error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    public AsyncRequest<T> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
