/*
 * Delivers a request's response, optionally with a Runnable to run, or its ErrorVolley error.
 */
package u8;

import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cache.base.Response;

public interface RequestDispatcher {

    void deliverResponse(AsyncRequest<?> request, Response<?> response);

    void deliverResponse(AsyncRequest<?> request, Response<?> response, Runnable runnable);


    void deliverError(AsyncRequest<?> clientRequest, ErrorVolley errorVolley);
}
