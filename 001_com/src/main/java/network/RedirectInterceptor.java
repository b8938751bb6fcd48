/*
 * OkHttp interceptor that runs the request first, then records the URL's host, encoded path and
 * scheme in the NetworkTrace carried as the request tag. An enabled trace gets flag bit 0x08. On a
 * 300–303 status the code is stored in retryCount, and the trace is reported through
 * HttpClientHelper and then reset.
 */
package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import net.jalvovia.NetworkTrace;

import zd.HttpClientHelper;

public class RedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // The tag must be a NetworkTrace; any other tag fails this cast after the response has
        // already been received.
        NetworkTrace stat = (NetworkTrace) request.tag();
        if (request.url() != null) {
            stat.host = request.url().host();
            stat.path = request.url().encodedPath();
            stat.scheme = request.url().scheme();
        }

        if (stat.enabled) {
            stat.flags |= 0x08;
        }

        //状态码
        switch (response.code()) {
            case 300:
            case 301:
            case 302:
            case 303:
                // Reporting happens before reset, so the report sees the host, path, flags and
                // status code filled in above.
                stat.retryCount = response.code();
                HttpClientHelper.reportStats(stat);
                //重定向
                stat.reset();
                break;
        }

        return response;
    }
}
