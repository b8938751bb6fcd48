/*
 * Callback passed to RequestBuilder.enqueue: one method takes an HttpException, the other an
 * HttpResponse.
 */
package app.net.fetch;

import com.torbedor.app.net.api.HttpException;

import org.jetbrains.annotations.NotNull;

public interface Callback2 {
    void onError(@NotNull HttpException error);

    void onSuccess(@NotNull HttpResponse response);
}
