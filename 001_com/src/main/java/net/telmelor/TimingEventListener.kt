/*
 * Times each phase of one OkHttp call and reports the result. The companion factory builds one
 * listener per Call. Each OkHttp hook stamps an uptime timestamp and copies request, connection,
 * TLS and response details into a single RequestMetrics object. When the call ends or fails,
 * callEndMs is set, and report turns the stamps into durations, optionally logs them and passes
 * them to NetConfig's monitor listener. Most hooks first check the coroutine Job that
 * OkHttpBuilder ties to the request, and cancel the call once that Job is cancelled.
 */
package net.telmelor

import android.os.SystemClock
import android.util.Log
import com.torbedor.app.net.OkHttpBuilder
import com.torbedor.app.net.describeRequest
import kotlinx.coroutines.Job
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.Version

class TimingEventListener(private val call: Call) : EventListener() {
  /**
   * OkHttp calls create once per Call, so timestamps and metrics are never shared between
   * concurrent requests.
   */
  companion object TimingListenerFactory : Factory {
    override fun create(call: Call): EventListener {
      return TimingEventListener(call)
    }
  }

  //耗时记录
  private var callStartMs: Long = 0    //开始时间：总耗时
  private var dnsStartMs: Long = 0//开始时间：dns
  private var dnsEndMs: Long = 0//结束时间：dns
  private var connectStartMs: Long = 0//开始时间：连接socket连接总耗时、ssl+tcp连接总耗时
  private var secureConnectStartMs: Long = 0//开始时间：ssl连接总耗时
  private var secureConnectEndMs: Long = 0//结束时间：ssl连接总耗时
  private var connectEndMs: Long = 0//结束时间：连接总耗时
  private var requestHeadersStartMs: Long = 0//开始时间：服务端请求header总耗时
  private var requestHeadersEndMs: Long = 0//结束时间：服务端请求header总耗时
  private var requestBodyStartMs: Long = 0//开始时间：服务端请求body总耗时
  private var requestBodyEndMs: Long = 0//结束时间:服务端请求body总耗时
  private var responseHeadersStartMs: Long = 0//开始时间：服务端响应header总耗时
  private var responseHeadersEndMs: Long = 0//结束时间：服务端响应header总耗时
  private var responseBodyStartMs: Long = 0//开始时间：服务端响应body总耗时
  private var responseBodyEndMs: Long = 0//结束时间:服务端响应body总耗时
  private var callEndMs: Long = 0//请求结束时间,失败/关闭都会更新

  /**
   * Filled piecemeal by the hooks, then handed to the monitor as this same object after
   * computeMetrics.
   */
  private val metrics: RequestMetrics = RequestMetrics()

  /**
   * Must run after callEndMs is set, because duration uses it as the end of any phase that started
   * but did not finish; phases that never started stay 0, as DNS and connect do when those hooks
   * never fire.
   */
  private fun computeMetrics() {
    metrics.dnsTime = duration(dnsStartMs, dnsEndMs)//dns耗时
    // Socket time runs from connectStart to secureConnectStart. For plain HTTP
    // secureConnectStartMs stays 0, so socket time is 0 rather than a fallback to callEndMs.
    metrics.socketTime = if (secureConnectStartMs == 0L) 0L else duration(connectStartMs, secureConnectStartMs)//socket耗时
    //SSL握手耗时
    metrics.sslTime = duration(secureConnectStartMs, secureConnectEndMs)
    //整个连接耗时
    metrics.connectTime = duration(connectStartMs, connectEndMs)
    metrics.requestHeadersTime = duration(requestHeadersStartMs, requestHeadersEndMs)//请求头耗时
    metrics.requestBodyTime = duration(requestBodyStartMs, requestBodyEndMs)//请求体耗时
    // Example: request headers taking 2 ms and a body taking 15 ms give a requestTime of 17; if
    // requestBodyStart never fires, the body adds 0 because requestBodyStartMs stays 0.
    metrics.requestTime = metrics.requestHeadersTime + metrics.requestBodyTime//服务端请求总耗时
    metrics.responseHeadersTime = duration(responseHeadersStartMs, responseHeadersEndMs)//响应头耗时
    metrics.responseBodyTime = duration(responseBodyStartMs, responseBodyEndMs)//响应体耗时
    metrics.responseTime = metrics.responseHeadersTime + metrics.responseBodyTime//服务端响应总耗时
    metrics.totalTime = duration(callStartMs, callEndMs)//总时长
  }

  /**
   * A start of 0 means the phase never began and yields 0; an end of 0 means it began but never
   * finished, so it is closed at callEndMs. Example: responseBodyStart at 5000 and callFailed at
   * 5300 with no responseBodyEnd gives 300.
   */
  private fun duration(start: Long, end: Long): Long {
    return if (start == 0L) 0L else ((if (end == 0L) callEndMs else end) - start)
  }

  /**
   * Called only from callEnd and callFailed, after each has stamped callEndMs.
   */
  private fun report() {
    computeMetrics()
    if (NetConfig.isDebugEnabled()) {
      log(metrics.toString())
    }
    NetConfig.reportMetrics(metrics)
  }

  override fun callStart(call: Call) {
    // Checked before stamping, so a task cancelled before the call starts stops it at once.
    cancelIfCancelled()
    callStartMs = now()
    metrics.taskId = taskId
    metrics.userAgent = Version.userAgent()
    metrics.url = request.url().toString()
    metrics.method = request.method()
    metrics.isHttps = request.isHttps
    if (NetConfig.isDebugEnabled()) {
      log("callStart : " + request.describeRequest())
    }
  }

  override fun callEnd(call: Call) {
    // Stamped before report, since duration and totalTime read it.
    callEndMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("callEnd")
    }
    report()
  }

  override fun callFailed(call: Call, ioe: IOException) {
    // Same order as callEnd; here the call's end time is the failure time, so unfinished phases
    // run up to it.
    callEndMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("callFailed : error=" + Log.getStackTraceString(ioe))
    }
    report()
  }

  override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
    cancelIfCancelled()
    connectEndMs = now()
    // The protocol is nullable here; null is stored as an empty string.
    metrics.protocol = protocol?.toString() ?: ""
    if (NetConfig.isDebugEnabled()) {
      log("connectEnd : inetSocketAddress=" + inetSocketAddress + " ; proxy=" + proxy + " ; protocol=" + protocol)
    }
  }

  override fun connectFailed(
    call: Call,
    inetSocketAddress: InetSocketAddress,
    proxy: Proxy,
    protocol: Protocol?,
    ioe: IOException
  ) {
    cancelIfCancelled()
    // The failure time is recorded as callEndMs, not connectEndMs, so connectTime falls back to it
    // through duration. report is left to callEnd or callFailed, so it runs once per call.
    callEndMs = now()
    metrics.protocol = protocol?.toString() ?: ""
    if (NetConfig.isDebugEnabled()) {
      log(
        "connectFailed : inetSocketAddress=" + inetSocketAddress
          + " ; proxy=" + proxy
          + " ; protocol=" + protocol
          + " ; error=" + Log.getStackTraceString(ioe)
      )
    }
  }

  override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
    cancelIfCancelled()
    connectStartMs = now()
    metrics.hostAddress = inetSocketAddress.address.hostAddress
    metrics.port = inetSocketAddress.port.toString()
    // Any non-DIRECT type, HTTP or SOCKS, counts as a proxy.
    metrics.useProxy = proxy.type() != Proxy.Type.DIRECT
    if (NetConfig.isDebugEnabled()) {
      log("connectStart : inetSocketAddress=" + inetSocketAddress + " ; proxy=" + proxy)
    }
  }

  override fun connectionAcquired(call: Call, connection: Connection) {
    cancelIfCancelled()
    if (NetConfig.isDebugEnabled()) {
      log("connectionAcquired : connection=$connection")
    }
  }

  override fun connectionReleased(call: Call, connection: Connection) {
    cancelIfCancelled()
    if (NetConfig.isDebugEnabled()) {
      log("connectionReleased : connection=$connection")
    }
  }

  override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
    cancelIfCancelled()
    dnsEndMs = now()
    // The resolved list is kept in its string form, not as addresses.
    metrics.dnsAddresses = inetAddressList.toString()
    if (NetConfig.isDebugEnabled()) {
      log("dnsEnd : domainName = $domainName ; inetAddressList = $inetAddressList")
    }
  }

  override fun dnsStart(call: Call, domainName: String) {
    cancelIfCancelled()
    dnsStartMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("dnsStart : domainName = $domainName")
    }
  }

  override fun requestBodyEnd(call: Call, byteCount: Long) {
    cancelIfCancelled()
    requestBodyEndMs = now()
    // Bytes of request body as counted by OkHttp.
    metrics.requestBodySize = byteCount
    if (NetConfig.isDebugEnabled()) {
      log("requestBodyEnd : byteCount=$byteCount")
    }
  }

  override fun requestBodyStart(call: Call) {
    cancelIfCancelled()
    requestBodyStartMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("requestBodyStart")
    }
  }

  override fun requestHeadersEnd(call: Call, request: Request) {
    cancelIfCancelled()
    requestHeadersEndMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("requestHeadersEnd" + "\nRequest.Header：" + request.headers())
    }
  }

  override fun requestHeadersStart(call: Call) {
    cancelIfCancelled()
    requestHeadersStartMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("requestHeadersStart")
    }
  }

  override fun responseBodyEnd(call: Call, byteCount: Long) {
    cancelIfCancelled()
    responseBodyEndMs = now()
    metrics.responseBodySize = byteCount
    if (NetConfig.isDebugEnabled()) {
      log("responseBodyEnd : $byteCount")
    }
  }

  override fun responseBodyStart(call: Call) {
    cancelIfCancelled()
    responseBodyStartMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("responseBodyStart")
    }
  }

  override fun responseHeadersEnd(call: Call, response: Response) {
    cancelIfCancelled()
    responseHeadersEndMs = now()
    metrics.responseCode = response.code()//保存返回响应码
    if (NetConfig.isDebugEnabled()) {
      log("responseHeadersEnd" + "\nResponseCode：" + metrics.responseCode + "\nResponseHeader：" + response.headers())
    }
  }

  override fun responseHeadersStart(call: Call) {
    cancelIfCancelled()
    responseHeadersStartMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("responseHeadersStart")
    }
  }

  override fun secureConnectEnd(call: Call, handshake: Handshake?) {
    cancelIfCancelled()
    secureConnectEndMs = now()
    // Summarised as cipher suite and TLS version; a null handshake is stored as an empty string.
    metrics.handshake = if (handshake == null) "" else ("cipherSuite=" + handshake.cipherSuite() + ";tlsVersion=" + handshake.tlsVersion())
    if (NetConfig.isDebugEnabled()) {
      log("secureConnectEnd : handshake=$handshake")
    }
  }

  override fun secureConnectStart(call: Call) {
    cancelIfCancelled()
    secureConnectStartMs = now()
    if (NetConfig.isDebugEnabled()) {
      log("secureConnectStart")
    }
  }

  // Cancels the call once the task bound to its request has been cancelled
  private fun cancelIfCancelled() {
    // Runs at the start of every hook except callEnd and callFailed, so a cancelled Job stops the
    // call at the next phase boundary; with no Job there is no check, and the isCanceled test
    // keeps cancel from being repeated.
    OkHttpBuilder.run { request.getRequestJob() }?.apply {
      if (isCancelled && !call.isCanceled()) call.cancel()
    }
  }

  private val request: Request
    get() = call.request()

  private val taskId: Int
    get() = OkHttpBuilder.run { request.getRequestId() }

  private val task: Job?
    get() = OkHttpBuilder.run { request.getRequestJob() }

  fun log(message: String) {
    // Every line is tagged with the task id so interleaved calls can be told apart in the log.
    NetConfig.log(Log.INFO, NetConfig.getLogTag(), "【$taskId】$message")
  }

  fun now(): Long {
    // Uptime clock: differences give elapsed intervals unaffected by wall-clock changes, but the
    // values are not times of day.
    return SystemClock.uptimeMillis()
  }
}
