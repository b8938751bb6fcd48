/*
 * Holds a status code, headers, a ResponseBody2 and the HttpRequest it belongs to.
 */
package app.net.fetch;

import org.jetbrains.annotations.NotNull;

public interface HttpResponse extends HttpMessage {
    @NotNull
    ResponseBody2 getBody();

    int getStatusCode();

    @NotNull
    HttpRequest getRequest();
}
