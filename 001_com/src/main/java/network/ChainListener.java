/*
 * Callback pair for observing an OkHttp request and the response it produced.
 */
package network;

import okhttp3.Request;
import okhttp3.Response;

public interface ChainListener {

    void onRequest(Request request);

    void onResponse(Response response);
}
