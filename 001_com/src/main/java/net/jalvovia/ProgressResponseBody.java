/*
 * Wraps an OkHttp ResponseBody so that every read from its source reports progress to an
 * HttpEventListener as event type 4. The content type and length are taken straight from the
 * wrapped body.
 */
package net.jalvovia;

import java.io.IOException;

import com.torbedor.net.BaseHttpRequest;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * ResponseBody that can report download progress.
 */

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    public final HttpEventListener listener;
    public BaseHttpRequest request;
    public BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody,
        HttpEventListener listener, BaseHttpRequest request) {
        this.responseBody = responseBody;
        this.listener = listener;
        this.request = request;
    }

    @Override public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override public long contentLength() {
        return responseBody.contentLength();
    }

    @Override public BufferedSource source() {
        // The wrapped source is built once and cached, so every caller shares one buffered read
        // position over the body.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long byteSize = super.read(sink, byteCount);
                    if (listener != null) {
                        IntRange2 progressRange = new IntRange2();
                        // start carries the total length, which is -1 when OkHttp does not know
                        // it. end carries only this read's byte count, not a running total, and is
                        // -1 at end of stream.
                        progressRange.start = (int)responseBody.contentLength();
                        progressRange.end = (int)byteSize;
                        // event type 4: progress
                        listener.onHttpEvent(request, 4, progressRange);
                    }
                    return byteSize;
                }
            };
        }
}
