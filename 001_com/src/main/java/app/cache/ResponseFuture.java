/*
 * A blocking Future that also acts as a request's success and error listener. A caller thread
 * waits in get while the callback thread stores a result or error and wakes it with notifyAll. All
 * of these hand-offs go through the instance's monitor. cancel and isCancelled act only once
 * setRequest has supplied the request; until then they both return false.
 */
package app.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Response;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import u8.AsyncRequest;

public class ResponseFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {
    public T result;
    public ErrorVolley error;
    public boolean done = false;
    public AsyncRequest<?> request;

    public static <E> ResponseFuture<E> create() {
        return new ResponseFuture<E>();
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (request == null) {
            return false;
        }

        // A request that already has a result, an error or a cancellation is not cancelled again.
        if (isDone()) {
            return false;
        }

        request.cancel();
        return true;
    }

    @Override
    public synchronized void onErrorResponse(ErrorVolley error) {
        this.error = error;
        notifyAll();
    }

    @Override
    public synchronized void onResponse(T response) {
        // done is set only on success. An error alone still makes isDone true through the error
        // check.
        done = true;
        result = response;
        notifyAll();
    }

    public void setRequest(AsyncRequest<?> request) {
        this.request = request;
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            // The untimed path passes null to doGet, so any TimeoutException from it is rethrown
            // as an AssertionError rather than declared.
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Converts the timeout to milliseconds. For example, 2 SECONDS becomes 2000.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException, TimeoutException {
        // The error is checked before done, so if both are set, get throws instead of returning.
        if (error != null) {
            throw new ExecutionException(error);
        }

        if (done) {
            return result;
        }

        // null waits until notified. A zero or negative timeout skips waiting, so get(0, unit)
        // returns a stored result or throws TimeoutException at once.
        if (timeoutMs == null) {
            wait(0);
        } else if (timeoutMs > 0) {
            wait(timeoutMs);
        }

        if (error != null) {
            throw new ExecutionException(error);
        }

        // Only one wait is made. Waking without a result or error ends in TimeoutException.
        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        // Cancellation also counts as done.
        return done || error != null || isCancelled();
    }
}
