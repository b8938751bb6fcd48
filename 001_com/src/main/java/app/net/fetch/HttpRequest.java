/*
 * Describes an outgoing request as a Method, a URL, headers from HttpMessage and an optional byte
 * body.
 */
package app.net.fetch;

import com.torbedor.app.net.api.Method;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface HttpRequest extends HttpMessage {
    @Nullable
    byte[] getBody();

    @NotNull
    Method getMethod();

    @NotNull
    String getUrl();
}
