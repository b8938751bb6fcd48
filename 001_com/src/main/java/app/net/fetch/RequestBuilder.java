/*
 * Declares a fluent request builder: each setter returns a RequestBuilder so calls can be chained,
 * covering URL, Method, query and form parameters, headers, file uploads, timeouts, redirects and
 * caching. A configured request is run in one of two ways. request() hands back an HttpResponse or
 * throws HttpException. enqueue takes an optional Callback2 and returns a kotlinx Job. DefaultArgs
 * supplies default content types for setFile, setFiles and setPostBody when they are called
 * through its static helpers, and Constants repeats the route string held by BUILDER_ROUTE.
 */
package app.net.fetch;

import com.torbedor.app.net.api.HttpException;
import com.torbedor.app.net.api.Method;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlinx.coroutines.Job;

public interface RequestBuilder {
    /**
     * Holds the same literal as Constants.ROUTE, so the two must be kept equal by hand.
     */
    @NotNull
    public static final String BUILDER_ROUTE = "/main/net/builder";
    @NotNull
    public static final Constants CONSTANTS = Constants.INSTANCE;

    @NotNull
    RequestBuilder setConnectTimeout(long timeout);

    /**
     * file may be null; callers going through DefaultArgs.setFile$default with the mask's 2 bit
     * set get "image/png" as contentType.
     */
    @NotNull
    RequestBuilder setFile(@Nullable File file, @NotNull String contentType);

    @NotNull
    RequestBuilder setFiles(@NotNull Map<String, File> files, @NotNull String contentType);

    @NotNull
    RequestBuilder setFollowRedirects(boolean followRedirects);

    /**
     * value is nullable, unlike the name.
     */
    @NotNull
    RequestBuilder setHeader(@NotNull String name, @Nullable String value);

    @NotNull
    RequestBuilder setHeaders(@NotNull Map<String, String> headers);

    @NotNull
    RequestBuilder setMethod(@NotNull Method method);

    @NotNull
    RequestBuilder setPostBody(@NotNull Map<String, String> params, @NotNull String contentType);

    @NotNull
    RequestBuilder setQueryParams(@NotNull Map<String, String> params);

    @NotNull
    RequestBuilder setReadTimeout(long timeout);

    @NotNull
    RequestBuilder setUrl(@NotNull String url);

    @NotNull
    RequestBuilder setUseCache(boolean useCache);

    @NotNull
    RequestBuilder setWriteTimeout(long timeout);

    /**
     * Holds ROUTE and a single shared INSTANCE, which RequestBuilder.CONSTANTS points at.
     */
    final public static class Constants {
        @NotNull
        public static final String ROUTE = "/main/net/builder";
        public static final Constants INSTANCE = new Constants();
    }

    // Fills in the default content type when bit 2 of the mask is set
    final public static class DefaultArgs {
        /**
         * A non-null superCall throws UnsupportedOperationException before any default is applied.
         * Only the mask's 2 bit is read: mask 2 or 3 replaces contentType with "image/png", while
         * mask 0 or 1 keeps the caller's value. Either way the call then forwards to
         * builder.setFile.
         */
        public static RequestBuilder setFile$default(RequestBuilder builder, File file, String contentType, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setFile");
            }
            if ((mask & 2) != 0) {
                contentType = "image/png";
            }
            return builder.setFile(file, contentType);
        }

        /**
         * Same pattern as setFile$default, with "multipart/form-data" as the default for the whole
         * file map.
         */
        public static RequestBuilder setFiles$default(RequestBuilder builder, Map map, String contentType, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setFiles");
            }
            if ((mask & 2) != 0) {
                contentType = "multipart/form-data";
            }
            return builder.setFiles(map, contentType);
        }

        /**
         * Same pattern, with "application/x-www-form-urlencoded" as the default encoding for the
         * params map.
         */
        public static RequestBuilder setPostBody$default(RequestBuilder builder, Map map, String contentType, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setPostBody");
            }
            if ((mask & 2) != 0) {
                contentType = "application/x-www-form-urlencoded";
            }
            return builder.setPostBody(map, contentType);
        }
    }

    /**
     * callback may be null; the returned coroutine Job is given back to the caller in every case.
     */
    @NotNull
    Job enqueue(@Nullable Callback2 callback);

    /**
     * Returns the HttpResponse directly to the caller instead of through a Callback2; failures
     * come out as HttpException.
     */
    @NotNull
    HttpResponse request() throws HttpException;
}
