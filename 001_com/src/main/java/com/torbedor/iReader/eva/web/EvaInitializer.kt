/*
 * Sets up the Eva module. init stores the Application, registers lifecycle listeners, fills
 * AppInfo and StoragePaths, and installs a NetConfig with a params listener, an error interceptor,
 * a request hook and a logger. The request hook signs each request through getSignHeaders, whose
 * timestamp is shifted by fixTimeOffset. EvaErrorInterceptor writes that offset back here from
 * server date headers. The offset is cached in memory and persisted in PrefsHelper. log routes
 * messages to LOG by level.
 */
package com.torbedor.iReader.eva.web

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.net.fetch.RequestBuilder
import app.common.AppContext
import app.common.AppInfo
import app.common.ForegroundMonitor
import app.common.StoragePaths
import com.torbedor.app.net.api.getHttp
import com.torbedor.app.net.buildQueryString
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.tools.LOG
import net.telmelor.NetConfig
import app.storage.PrefsHelper

/**
 * Eva 模块初始化
 * 对应用层生命周期、构建配置及网络进行初始化
 */
object EvaInitializer {

    /**
     * 避免多次初始化
     */
    @Volatile
    private var initialized = false

    /**
     * SharedPreferences key
     */
    private const val SP_KEY_EVA_FIX_TIME_OFFSET = "sp_key_eva_fix_time_offset"

    /**
     * 标记任务编号
     */
    private const val TASK_HTTP_INIT = "network_init"
    private const val TASK_AFTER_PRIVACY_AGREED = "after_privacy_agreed"

    /**
     * 服务器和本地的时间差缓存
     */
    private var mFixTimeOffset: Long? = null

    /**
     * 是否已校准过服务器时间
     */
    var isFixTimeOffset = false

    /**
     * 服务器和本地的时间差
     */
    var fixTimeOffset: Long
        get() {
            // Null means not yet loaded. The first read takes the persisted value, or 0 if none
            // was saved, and later reads use the cached copy.
            if (mFixTimeOffset == null) {
                mFixTimeOffset = PrefsHelper.getInstance().getLong(SP_KEY_EVA_FIX_TIME_OFFSET, 0L)
            }
            return mFixTimeOffset ?: 0L
        }
        set(value) {
            mFixTimeOffset = value
            // Written through to storage, so the offset survives a restart and the getter reads it
            // back.
            PrefsHelper.getInstance().putLong(SP_KEY_EVA_FIX_TIME_OFFSET, value)
        }


    fun getSignHeaders(
        path: String,
        queryParams: Map<String, String?>,
        postBody: String?,
    ): Map<String, String> {

        // 时间戳需要加上服务器和本地的时间差，单位：毫秒
        val timestamp = (System.currentTimeMillis() + fixTimeOffset).toString()
        // The signed string is body&query&path&timestamp, e.g. "&a=1&/api/x&1700000000000" when
        // the body is null. The server must rebuild the same order, and changing it breaks
        // verification.
        val origin = (postBody ?: "") + "&" + buildQueryString(
            queryParams.mapValues { it.value ?: "" },
            false,
            true
        ) + "&" + path + "&" + timestamp
        val sign: String
        // The algorithm name is also sent in X-SIG-Alg, so both strings must change together.
        sign = getHttp().sign("RSA-SHA256", origin)

        LOG.d("eva_net_sign", "原始字符：$origin 签名：$sign")


        // X-SIG-Timestamp carries the exact string that was signed, so the receiver can rebuild
        // origin from the headers.
        return HashMap<String, String>().apply {
            val appId = Device.APP_ID
            put("X-AppId", appId)
            put("X-SIG-Timestamp", timestamp)
            put("X-SIG-Alg", "RSA-SHA256")
            put("X-SIG-Sign", sign)
        }
    }

    /**
     * 初始化应用生命周期
     */
    private fun initAppLifecycle(app: Application) {
        ForegroundMonitor.getInstance().register(app)
        app.registerActivityLifecycleCallbacks(pageInit)
        ForegroundMonitor.getInstance().addListener(object : ForegroundMonitor.ForegroundListener {
            override fun onForeground() {
            }

            override fun onBackground() {
            }
        })
    }

    private fun initOnPage() {
    }

    private fun initBuildConfig() {
        AppInfo.channel = "com.vellelor.iReader"
        AppInfo.versionCode = 7215510
        AppInfo.screenWidth = 7215510
        AppInfo.deviceModel = "7.21.55.20240510"
        AppInfo.osVersion = "17210003"

        AppInfo.debugMode = false
        AppInfo.hasNotch = false
        AppInfo.appName = "119760"

        StoragePaths.appFolder = "iReader"

    }

    private var pageInit: Application.ActivityLifecycleCallbacks? =
        object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                initOnPage()
                // AppContext.application is set in init before this callback is registered, so
                // unregistering works and this runs only for the first created activity.
                AppContext.application?.unregisterActivityLifecycleCallbacks(this)
                pageInit = null
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }

    private fun initNetwork(app: Application) {
        NetConfig.install(NetConfig().apply {
            debugEnabled = false
            logTag = "eva_net"
            onParams(NetworkParamsListener)
            addInterceptor(EvaErrorInterceptor())
            // The path's own query parameters are signed as the query part. The separate query
            // map, encoded by buildQueryString, is signed as the body part.
            onRequest { path: String, query: Map<String, String>?, builder: RequestBuilder ->
                    val uri = Uri.parse(path)

                    val sign = getSignHeaders(
                        uri.path ?: "",
                        (uri.queryParameterNames ?: emptySet()).associateWith { uri.getQueryParameter(it) },
                        buildQueryString(query)
                    )
                    builder.setQueryParams(sign)
                    // A failed or unset http.agent read leaves the User-Agent header as it was.
                    runCatching { System.getProperty("http.agent") }.getOrNull()?.let {
                        builder.setHeader("User-Agent", it)
                    }
                }
            onLog(NetworkLogger)
        })
    }

    /**
     * 初始化
     */
    fun init(app: Application) {
        // Once the flag is set, a repeated call returns at once without installing listeners or
        // NetConfig again.
        if (initialized) return
        initialized = true
        AppContext.application = app
        // 初始化应用生命周期监听
        initAppLifecycle(app)
        LOG.DEBUG = false
        initBuildConfig()
        initNetwork(app)
    }

    fun log(level: Int, tag: String, msg: String, e: Throwable? = null) {
        // Only Log.ERROR goes to LOG.E, together with the throwable when one is given. Every other
        // level, including WARN, goes to LOG.d and drops e.
        if (level == Log.ERROR) {
            if (e == null) {
                LOG.E(tag, msg)
            } else {
                LOG.E(tag, msg, e)
            }
        } else {
            LOG.d(tag, msg)
        }
    }

}
