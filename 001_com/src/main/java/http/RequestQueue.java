package http;

import net.jalvovia.NetworkTrace;
import okhttp3.Call;
import okhttp3.Request;
import zd.HttpClientHelper;

/** Hands requests to the app's shared OkHttp client. */
public class RequestQueue {

    /** The client's interceptors record each call in the request's NetworkTrace tag: one is given where missing. */
    public Call add(Request request) {
        if (!(request.tag() instanceof NetworkTrace)) {
            request = request.newBuilder().tag(new NetworkTrace()).build();
        }
        return HttpClientHelper.getClient(null).newCall(request);
    }
}
