/*
 * Common base of HttpRequest and HttpResponse, giving each a non-null Headers2.
 */
package app.net.fetch;

import org.jetbrains.annotations.NotNull;

public interface HttpMessage {
    @NotNull
    Headers2 getHeaders();
}
