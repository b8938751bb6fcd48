/*
 * Holds reader settings copied from a mutable builder: the caller fills the public builder fields
 * and passes the builder to the constructor. The identity, debug, context and cache fields become
 * final, while the URL lists, header keys and default handler stay reassignable.
 */
package reader.config;

import android.content.Context;

import java.util.List;

import defaults.ReaderDefaults;

/**
 * 阅读器配置
 */
public final class ReaderConfig {
    /** 应用ID */
    public final String appId;
    /** 应用名 */
    public final String appName;
    /** 应用版本 */
    public final String appVersion;
    /** 调试模式 */
    public final boolean debugMode;
    /** 应用 */
    public final Context context;
    /** 缓存目录 */
    public final String cacheDir;
    public List<String> whitelistUrls;
    public List<String> blacklistUrls;
    public List<String> headerKeys;
    /** 默认事件处理 */
    public ReaderEventHandler defaultHandler;

    /**
     * 阅读器配置
     */
    public ReaderConfig(ReaderConfigBuilder b) {
        appId = b.appId;
        appName = b.appName;
        appVersion = b.appVersion;
        debugMode = b.debugMode;
        context = b.context;
        cacheDir = b.cacheDir;

        // The lists are copied by reference, so a builder left at its defaults shares the
        // ReaderDefaults list objects with every config built from it.
        whitelistUrls = b.whitelistUrls;
        blacklistUrls = b.blacklistUrls;
        headerKeys = b.headerKeys;
        defaultHandler = b.defaultHandler;
    }

    /**
     * 阅读器配置构造器
     */
    public static final class ReaderConfigBuilder {
        public String appId;
        public String appName;
        public String appVersion;
        public boolean debugMode;
        public Context context;
        public String cacheDir;
        public ReaderEventHandler defaultHandler;
        /**
         * These start as the ReaderDefaults lists; assign new lists before construction to
         * override them.
         */
        public List<String> whitelistUrls = ReaderDefaults.DEFAULT_WHITELIST_URLS;
        public List<String> blacklistUrls = ReaderDefaults.DEFAULT_BLACKLIST_URLS;
        public List<String> headerKeys = ReaderDefaults.DEFAULT_HEADER_KEYS;

        public ReaderConfigBuilder() {
        }
    }
}
