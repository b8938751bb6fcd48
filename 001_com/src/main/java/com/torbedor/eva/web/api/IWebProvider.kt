/*
 * Defines what the web module's provider must supply to web pages: login and user info, device
 * calendars, signed request headers, bridge event handlers, navigation and tracking data. An
 * implementation is found through the router, and getInstanceOrNull looks it up under
 * PROVIDER_PATH. The companion constants hold the route paths, bridge event names and keys that
 * callers and implementations must spell exactly alike.
 */
package com.torbedor.eva.web.api

import android.content.Context
import android.os.Bundle
import android.webkit.WebView
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull
import java.io.Serializable
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import web.ActionHandler
import web.ReplyCallback

/**
 * Extends IProvider so that an implementation can be registered with the router and resolved by
 * it.
 */
interface IWebProvider : IProvider {
    companion object {
        const val WEB_MODULE = "web"

        /**
         * Route paths for the provider and the web screens; PROVIDER_PATH is the one
         * getInstanceOrNull resolves.
         */
        const val PROVIDER_PATH = "/main/web/provider/"

        const val FRAGMENT_PATH = "/main/web/fragment/"

        const val WELFARE_PATH = "/main/web/welfare/"

        const val COIN_TASK_PATH = "/main/web/coinTask/"
        /**
         * 获取页面信息事件
         */
        const val GET_PAGE_INFO_EVENT = "__js_event_get_page_info"

        const val SET_PAGE_INFO_EVENT = "__js_event_set_page_info"

        /**
         * 获取神策数据事件
         */
        const val GET_SENSORS_DATA_EVENT = "__js_event_get_sensors_data"

        const val CALENDARS_NAME_KEY = "CALENDARS_NAME"

        const val CALENDARS_ACCOUNT_NAME_KEY = "CALENDARS_ACCOUNT_NAME"

        const val CALENDARS_ACCOUNT_TYPE_KEY = "CALENDARS_ACCOUNT_TYPE"

        const val CALENDARS_DISPLAY_NAME_KEY = "CALENDARS_DISPLAY_NAME"

        /**
         * Keys named after the url, title, showHeader and postData parameters of startToH5.
         */
        const val URL_KEY = "url"
        const val TITLE_KEY = "title"
        const val SHOW_HEADER_KEY = "showHeader"
        const val POST_DATA_KEY = "postData"

        /**
         * JvmStatic lets Java callers write IWebProvider.getInstanceOrNull() without going through
         * Companion; the result comes from insOrNull for PROVIDER_PATH, so callers must handle a
         * missing provider.
         */
        @JvmStatic
        fun getInstanceOrNull() = insOrNull<IWebProvider>(PROVIDER_PATH)
    }

    /**
     * 用户的登录状态
     */
    fun isLogin(): Boolean

    /**
     * 跳转登录
     */
    fun jumpToLogin(bundle: Bundle, showDialog: Boolean, loginCallback: ProviderLoginCallback)

    /**
     * 获取riskId
     */
    fun getRiskId(): String

    /**
     * 更新用户信息
     */
    fun updateUserInfo(orderId: String, headers: Any)

    /**
     * 更新订单验证状态
     */
    fun updateOrderVerification()

    /**
     * 设置来源页面信息
     */
    fun setOriginPageInfo(info: Any)

    /**
     * web页重试点击
     */
    fun webRetryClick()

    /**
     * 获取神策埋点数据
     */
    fun getSensorsData(eventName: Any): String

    /**
     * 跳转应用商店
     */
    fun jumpToStore(storeType: Int)

    /**
     * 获取状态
     * @param type String
     */
    fun checkState(type: String): Int


    /**
     * 获取收藏
     */
    fun hasCollectBook(): Boolean

    /**
     * 下载应用
     */
    fun downLoadApp(call: Bundle?, webView: WebView?)

    /**
     * 跳转播放页
     */
    fun gotoPlayPage(bookId: String, epubId: String, itemId: Bundle?)

    /**
     * 注册web事件回调
     */
    fun addWebCallBack(event: String, handler: ActionHandler)

    /**
     * 移除web事件回调
     */
    fun removeWebCallBack(event: String)

    /**
     * 获取web UA名称
     */
    fun getWebUAName(): String

    /**
     * Every argument is nullable, so implementations must accept a missing url, message or log
     * map.
     */
    fun reportCustomErr(url: String?, msg: String?, log: HashMap<String, String>?)

    /**
     * 获取用户信息
     */
    fun getUserInfo(): JSONObject

    /**
     * 获取设备日历
     */
    fun getCalendarsInfo(): JSONObject

    /**
     * 微信appId
     */
    fun getWeixinAppId(): String

    /**
     * 微信结果回调
     */
    fun weixinResultCallBack(resultCode: Int, errCode: Int, result: Bundle): Boolean

    /**
     * 获取来源页面信息
     */
    fun getOriginPageInfo(): String

    /**
     * Both the call Bundle and the ReplyCallback are nullable, so an implementation has to cope
     * with either one being absent before replying.
     */
    fun adTransact(call: Bundle?, replyCallback: ReplyCallback?)

    fun processUrl(url: String)

    /**
     * 获取接口签名请求头
     */
    fun getSignHeaders(url: String, headerMap: Map<String, String>?, body: String? = null, isPost : Boolean = false): Map<String, String>

    /**
     * 打开h5页面
     */
    fun startToH5(url: String,
                  title: String? = null,
                  showHeader: Boolean = true,
                  postData: String? = null,
                  context: Context? = null)

    /**
     * Serializable so the callback passed to jumpToLogin can be stored in a Bundle or Intent
     * extra; onLoginResult may receive null.
     */
    interface ProviderLoginCallback: Serializable {
        fun onLoginResult(result: JSONObject?)
    }
}
