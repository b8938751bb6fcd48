package http;

import okhttp3.Call;
import okhttp3.Request;
import zd.HttpClientHelper;

/** Hands requests to the app's shared OkHttp client. */
public class RequestQueue {

    public Call add(Request request) {
        return HttpClientHelper.getClient(null).newCall(request);
    }
}
