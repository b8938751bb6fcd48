/*
 * Holds process-wide network settings and optional callbacks: one NetConfig is installed into the
 * companion's instance, and the companion's static helpers read through it at call time. Each
 * setter stores a single lambda and replaces any earlier one. The notify and log methods invoke
 * the stored lambda only if one is present, and otherwise do nothing. When no config is installed,
 * the helpers fall back to defaults: disabled, debug off, system DNS, no interceptors and the
 * default log tag.
 */
package net.telmelor

import android.util.Log
import app.net.fetch.RequestBuilder
import java.net.InetAddress
import okhttp3.Dns
import okhttp3.OkHttpClient

typealias DnsLookup = (domainName: String) -> List<InetAddress>?
typealias RequestListener = (String, Map<String, String>?, RequestBuilder) -> Unit
typealias ParamsListener = (params: Map<String, String>, cookie: Boolean) -> Unit
typealias ClientConfigurer = (OkHttpClient.Builder) -> Unit
typealias MonitorListener = (metrics: RequestMetrics) -> Unit
typealias NetLogger = (priority: Int, tag: String, message: String, throwable: Throwable?) -> Unit

class NetConfig {
  var enabled: Boolean = false
  var logTag: String? = null
  var debugEnabled: Boolean = false
  private var dnsLookup: DnsLookup? = null
  private var requestListener: RequestListener? = null
  private var paramsListener: ParamsListener? = null
  var clientConfigurer: ClientConfigurer? = null
  private var monitorListener: MonitorListener? = null
  private var logger: NetLogger? = null

  var connectTimeoutMs: Long = DEFAULT_CONNECT_TIMEOUT
  var readTimeoutMs: Long = DEFAULT_READ_TIMEOUT
  var writeTimeoutMs: Long = DEFAULT_WRITE_TIMEOUT

  /**
   * getInterceptors hands out this same list, so interceptors added after installation are seen by
   * later callers.
   */
  private val interceptors: MutableList<Interceptor2> = mutableListOf()

  fun notifyParams(params: Map<String, String>, cookie: Boolean) {
    paramsListener?.invoke(params, cookie)
  }

  fun notifyRequest(url: String, params: Map<String, String>?, builder: RequestBuilder) {
    requestListener?.invoke(url, params, builder)
  }

  fun addInterceptor(interceptor: Interceptor2) {
    interceptors.add(interceptor)
  }

  fun configureClient(block: ClientConfigurer) {
    clientConfigurer = block
  }

  fun onDnsLookup(method: DnsLookup) {
    dnsLookup = method
  }

  fun onParams(method: ParamsListener) {
    paramsListener = method
  }

  fun onMonitor(method: MonitorListener) {
    monitorListener = method
  }

  fun onLog(method: NetLogger) {
    logger = method
  }

  fun onRequest(method: RequestListener) {
    requestListener = method
  }

  fun log(priority: Int, tag: String, msg: String, throwable: Throwable?) {
    logger?.invoke(priority, tag, msg, throwable)
  }

  companion object {
    /**
     * Replaced on each install and null until the first one; while it is null every companion
     * helper returns its fallback.
     */
    var instance: NetConfig? = null

    const val DEFAULT_CONNECT_TIMEOUT: Long = 10L
    const val DEFAULT_READ_TIMEOUT: Long = 30L
    const val DEFAULT_WRITE_TIMEOUT: Long = 30L

    @JvmStatic
    fun install(config: NetConfig) {
      instance = config
    }

    /**
     * Static so TimingEventListener can report without holding a config; metrics are dropped when
     * no config or no monitor listener is set.
     */
    fun reportMetrics(monitor: RequestMetrics) {
      instance?.monitorListener?.invoke(monitor)
    }

    fun log(priority: Int = Log.INFO, tag: String = getLogTag(), msg: String, throwable: Throwable? = null) {
      instance?.log(priority, tag, msg, throwable)
    }

    fun isEnabled() = instance?.enabled ?: false

    fun isDebugEnabled() = instance?.debugEnabled ?: false

    fun lookup(hostname: String): List<InetAddress> {
      // A custom lookup that is unset or returns null falls back to the system resolver.
      return instance?.dnsLookup?.invoke(hostname) ?: Dns.SYSTEM.lookup(hostname)
    }

    fun getInterceptors(): List<Interceptor2> = instance?.interceptors ?: emptyList()

    fun getLogTag(): String = instance?.logTag ?: "eva_net"
  }
}
