package network2;

import com.torbedor.iReader.app.URL;

import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * The interceptor every gateway request passes: it adds the client header (X-ZY-Client) that the
 * server reads, unless the call already sets it itself.
 */
public class StatisticUploader {
    public static final String HEADER_CLIENT = "X-ZY-Client";

    public static Interceptor getHeaderInterceptor() {
        return chain -> {
            Request request = chain.request();
            if (request.header(HEADER_CLIENT) == null) {
                request = request.newBuilder().header(HEADER_CLIENT, URL.getClientId()).build();
            }
            return chain.proceed(request);
        };
    }
}
