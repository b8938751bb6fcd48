/*
 * Builds and holds the one shared Retrofit instance behind the app's API services. getService
 * creates it lazily under a class lock, picking the base host from the build flavour and, for dev
 * builds, the stored "test_config_env" setting. resetClient drops the instance and rebuilds it so
 * a changed setting takes effect. buildRetrofit sets up the OkHttp client with timeouts, optional
 * body logging and the statistics header interceptor, and adds Gson conversion.
 */
package network2;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.TimeUnit;

import com.torbedor.iReader.app.URL;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * APP创建Retrofit实例
 */
public class ApiClient {
    /**
     * Has the same text as ApiUrls.API_HOST and ApiUrls.API_GATEWAY_HOST, so these values must
     * change together.
     */
    public static final String API_HOST = "https://api.vendor-c.example";

    //统一超时设置
    public static final int CONNECT_TIMEOUT_SEC = 30;
    public static final int READ_TIMEOUT_SEC = 30;
    public static final int WRITE_TIMEOUT_SEC = 60;

    //不同环境使用对应的网关服务
    public static volatile Retrofit service;

    /**
     * 根据环境懒加载实例
     */
    public static Retrofit getService() {
        // Double-checked locking. The field is volatile and read once outside the lock, so the
        // caller never sees a null or partly built instance.
        Retrofit result = service;
        if (result == null) {
            synchronized (ApiClient.class) {
                if (service == null) {
                    if (Util.isDevFlavour()) {
                        // Example: a dev build whose setting is still the default "debug" uses the
                        // test gateway; any other stored value, such as "release", uses API_HOST.
                        String buildEnv = SPHelper.getInstance().getString("test_config_env", "debug");
                        if (buildEnv.equals("debug")) {
                            service = buildRetrofit(ApiUrls.TEST_GATEWAY_HOST);
                        } else {
                            service = buildRetrofit(API_HOST);
                        }
                    } else {
                        service = buildRetrofit(API_HOST);
                    }
                }
                result = service;
            }
        }

        return result;
    }

    /**
     * 重置
     */
    public static synchronized void resetClient() {
        // Static synchronized methods lock ApiClient.class, the same lock getService takes, so a
        // rebuild cannot interleave with a first-time build.
        service = null;
        getService();
    }

    /**
     * 根据指定域名创建实例
     */
    public static Retrofit buildRetrofit(String baseUrl) {
        //构建基础调用链
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS);

        //仅dev包输出请求日志
        if (Util.isDevFlavour()) {
            // Interceptors run in the order added, so the body logger sees each request before the
            // statistics interceptor runs and logs none of its later changes.
            addLoggingInterceptor(builder);
        }

        builder.addInterceptor(StatisticUploader.getHeaderInterceptor());

        OkHttpClient client = builder.addInterceptor((Interceptor) chain -> chain.proceed(chain.request()))
                .build();

        return new Retrofit.Builder()
                .baseUrl(URL.rewrite(baseUrl) + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                // Answers come back on the main thread, as Retrofit's Android platform delivers them
                // (on the JVM it would call back on OkHttp's threads, and callers touch their views).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static void addLoggingInterceptor(OkHttpClient.Builder builder) {
        // 添加日志拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY); // 可根据需要调整日志级别
        builder.addInterceptor(loggingInterceptor);
    }
}
