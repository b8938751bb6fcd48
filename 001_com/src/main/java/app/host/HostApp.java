/*
 * Defines the contract a host application implements to supply build, device and app details, base
 * URL, extra request parameters and its Context to this module. HostAppKt resolves the
 * implementation through the router at ROUTE_PATH, and the nested Companion mirrors the two
 * constants as static fields.
 */
package app.host;

import android.content.Context;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * SDK外部宿主App需要实现的接口，模块需要宿主传参可以新添加接口，如支持更新（以更新为例）
 *
 */
public interface HostApp {
    @NotNull
    String HOST_NAME = "host";
    @NotNull
    String ROUTE_PATH = "/main/host/" + HOST_NAME + "/";

    int getBuildType();

    @NotNull
    String getVersionName();

    @NotNull
    String getDeviceId();

    /*** 与壳的appId ***/
    int getAppId();

    /*** appName ***/
    @NotNull
    String getAppName();

    int getVersionCode();

    /*** 是否调试模式 ***/
    boolean isDebug();

    /*** 获取地址固定的头部 ***/
    @NotNull
    String getBaseUrl();

    /*** 获取壳中的参数 ***/
    void fillParams(@NotNull Map<String, String> formParam);

    /*** 获取宿主（壳）的context ***/
    @NotNull
    Context getContext();

    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        public static final Companion INSTANCE = new Companion();
        @NotNull
        public static final String HOST_NAME = app.host.HostApp.HOST_NAME;
        @NotNull
        public static final String ROUTE_PATH = app.host.HostApp.ROUTE_PATH;
    }
}
