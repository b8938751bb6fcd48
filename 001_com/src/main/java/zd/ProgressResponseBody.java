/*
 * Wraps a response body so that every read from its source reports progress to an event listener
 * as event code 4. Length and type come straight from the wrapped body. The source is built once
 * and cached, so all readers share one buffered stream.
 */
package zd;

import com.torbedor.net.OnHttpEventListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    public final ResponseBody delegate;
    public final OnHttpEventListener eventListener;
    public HttpEventSource listenerHolder;
    public BufferedSource eventStats;

    public ProgressResponseBody(ResponseBody delegate, OnHttpEventListener eventListener, HttpEventSource listenerHolder) {

        this.delegate = delegate;
        this.eventListener = eventListener;
        this.listenerHolder = listenerHolder;
    }

    @Override
    public long  contentLength() {
        return this.delegate.contentLength();
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }


    @Override
    public BufferedSource source() {
        // Caching matters: a second call returns the same buffer, so bytes already buffered are
        // not lost.
        if (eventStats == null) {
            eventStats = Okio.buffer(wrapSource(delegate.source()));

        }
        return eventStats;
    }

    // Reports the body length and the bytes of each read to the event listener.
    private Source wrapSource(Source streamSource) {
        return new ForwardingSource(streamSource) {

            @Override
            public long read(Buffer sink, long byteCount)
                    throws IOException {
                // At end of stream result is -1, so the last event carries bytesRead -1;
                // contentLength is -1 when unknown, and int casts wrap values past
                // Integer.MAX_VALUE.
                long result = super.read(sink, byteCount);
                // With no listener, reads pass through without events.
                if (ProgressResponseBody.this.eventListener != null) {
                    TransferStats stats = new TransferStats();
                    stats.contentLength = (int) delegate.contentLength();
                    stats.bytesRead = (int) result;
                    ProgressResponseBody.this.eventListener.onHttpEvent(ProgressResponseBody.this.listenerHolder, 4,
                            stats);
                }
                return result;
            }
        };
    }
}
