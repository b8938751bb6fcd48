package network2;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.Util;

import java.util.concurrent.TimeUnit;

import kk.go;

import lk.Listen;

import rj.accurate_2;
import rj.again_2;

/**
 * APP创建Retrofit实例
 */
public class ApiClient {
    /**
     * Same value as ApiUrls.API_HOST; the two must stay equal for host switching to line up.
     */
    public static final String API_HOST = "https://api.vendor-c.example";

    //统一超时设置
    public static final int CONNECT_TIMEOUT_SEC = 30;
    /**
     * Timeouts are in seconds. Writes get twice as long as connects and reads.
     */
    public static final int READ_TIMEOUT_SEC = 30;
    public static final int WRITE_TIMEOUT_SEC = 60;

    //不同环境使用对应的网关服务
    public static go service;

    /**
     * 根据环境懒加载实例
     */
    public static go getService() {
        // Double-checked locking. The field is not volatile, so the unsynchronized first read may
        // see a stale null and fall into the lock.
        if (service == null) {
            synchronized (ApiClient.class) {
                if (service == null) {
                    if (Util.isDevFlavour()) {
                        // Dev builds only: any stored value other than "debug" selects the
                        // production gateway.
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
            }
        }

        return service;
    }

    /**
     * 重置
     */
    public static void resetClient() {
        // Replaces the shared instance, but ApiServiceBase subclasses keep their previously
        // created proxies.
        service = null;
        getService();
    }

    /**
     * 根据指定域名创建实例
     */
    public static go buildRetrofit(String baseUrl) {
        //构建基础调用链
        accurate_2.to builder = new accurate_2.to()
                .to(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .rhythm(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .of(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS);

        //仅dev包输出请求日志
        if (Util.isDevFlavour()) {
            // Logging is added before the header interceptor, so logged requests do not show the
            // headers it adds.
            addLoggingInterceptor(builder);
        }

        // Added for every flavour.
        builder.Listen(StatisticUploader.getHeaderInterceptor());

        // Pass-through interceptor that forwards the request unchanged.
        accurate_2 client = builder.Listen((again_2) chain -> chain.Listen(chain.me()))
                .Listen();

        return new go.to()
                .Listen(baseUrl)
                .Listen(Listen.Listen())
                .Listen(client)
                .Listen();
    }

    /**
     * Logs full request and response bodies, so it is only attached in dev builds.
     */
    public static void addLoggingInterceptor(accurate_2.to builder) {
        // 添加日志拦截器
        ek.Listen loggingInterceptor = new ek.Listen();
        loggingInterceptor.Listen(ek.Listen.Listen_2.BODY); // 可根据需要调整日志级别
        builder.Listen(loggingInterceptor);
    }
}
