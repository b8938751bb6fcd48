package net.telmelor

/** The timings (ms) and facts of one OkHttp call, as TimingEventListener gathers them. */
data class RequestMetrics(
    var taskId: Int = 0,
    var userAgent: String = "",
    var url: String = "",
    var method: String = "",
    var isHttps: Boolean = false,
    var protocol: String = "",
    var hostAddress: String = "",
    var port: String = "",
    var useProxy: Boolean = false,
    var dnsAddresses: String = "",
    var handshake: String = "",
    var responseCode: Int = 0,
    var requestBodySize: Long = 0,
    var responseBodySize: Long = 0,
    var dnsTime: Long = 0,
    var socketTime: Long = 0,
    var sslTime: Long = 0,
    var connectTime: Long = 0,
    var requestHeadersTime: Long = 0,
    var requestBodyTime: Long = 0,
    var requestTime: Long = 0,
    var responseHeadersTime: Long = 0,
    var responseBodyTime: Long = 0,
    var responseTime: Long = 0,
    var totalTime: Long = 0
)
