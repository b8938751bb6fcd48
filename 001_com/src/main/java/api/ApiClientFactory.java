/*
 * Builds and caches one shared API client: an HTTP client with timeouts, dev-only body logging,
 * header, signing and network-check interceptors, wrapped in a ChapterSelection with a base URL
 * and converter factory. getClient creates it lazily under a class lock. In the dev flavour a
 * stored preference picks the test gateway when it is "debug". resetClient drops the cached
 * instance and builds it again, so a changed preference takes effect.
 */
package api;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.concurrent.TimeUnit;

import httplog.LogConfig;

import apiclient.ChapterSelection;

import converter.ConverterFactories;

import interceptor.CommonHeaders;
import interceptor.SignInterceptor;

import httpclient.ApiHttpClient;
import httpclient.ChainInterceptor;

public class ApiClientFactory {


    //App服务器网关地址
    public static final String API_BASE_URL = "https://api.bookapp.example";


    public static final int SHORT_TIMEOUT_SECONDS = 30;
    public static final int LONG_TIMEOUT_SECONDS = 60;
    public static final int DEFAULT_TIMEOUT_SECONDS = 30;

    /**
     * Cached client returned by getClient; null until the first call, and briefly while
     * resetClient rebuilds it.
     */
    public static ChapterSelection client;

    public static ChapterSelection getClient() {
        // Checked twice: the outer test skips locking once the client exists, and the inner test
        // stops a thread that waited on the lock from building a second client.
        if (client == null) {
            synchronized (ApiClientFactory.class) {
                if (client == null) {
                    if (Util.isDevFlavour()) {
                        // Defaults to "release", so any value other than exactly "debug" falls
                        // back to the production base URL.
                        String evn = SPHelper.getInstance().getString("test_config_env", "release");
                        if (evn.equals("debug")) {
                            client = createClient("http://test-gateway.bookapp.example");
                        } else {
                            client = createClient(API_BASE_URL);
                        }
                    } else {
                        client = createClient(API_BASE_URL);
                    }
                }
            }
        }
        return client;
    }

    /**
     * 重置接口Client
     */
    public static void resetClient() {
        client = null;
        client = getClient();
    }

    public static ChapterSelection createClient(String baseUrl) {
        // Connect and read wait up to 30 s each and writes up to 60 s, from
        // DEFAULT_TIMEOUT_SECONDS and LONG_TIMEOUT_SECONDS.
        ApiHttpClient.Builder clientBuilder = new ApiHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(LONG_TIMEOUT_SECONDS, TimeUnit.SECONDS);

        addDebugLogging(clientBuilder);

        clientBuilder.addInterceptor(CommonHeaders.createHeaderInterceptor());

        clientBuilder.addInterceptor(SignInterceptor.create());

        ApiHttpClient client = clientBuilder
                .addInterceptor((ChainInterceptor) chain -> {
                    // 网络不可用时提示
                    if (Device.getNetType() == -1) {
                        APP.showToast(R.string.tip_net_error);
                    }
                    // The toast is only a hint: the request still proceeds when no network is
                    // reported.
                    return chain.proceed(chain.request());
                })
                .build();

        ChapterSelection retrofit = new ChapterSelection.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ConverterFactories.createConverterFactory())
                .client(client)
                .build();
        return retrofit;
    }

    /**
     * HTTP请求日志拦截器
     */
    public static void addDebugLogging(ApiHttpClient.Builder builder) {
        // Non-dev builds add no logging interceptor at all.
        if (Util.isDevFlavour()) {
            LogConfig logging = new LogConfig();
            logging.setLevel(LogConfig.Level.BODY);
            builder.addInterceptor(logging);
        }
    }
}
