/*
 * Adapts an OkHttp Request to the fetch library's HttpRequest, exposing its method, URL, headers
 * and body.
 */
package com.torbedor.app.net

import app.net.fetch.Headers2
import app.net.fetch.HttpRequest
import com.torbedor.app.net.api.Method
import net.telmelor.ByteArrayRequestBody
import net.telmelor.HeadersAdapter
import okhttp3.Request

class OkHttpRequest(
    private val request: Request
) : HttpRequest {

    override fun getMethod(): Method {
        return when (request.method()) {
            "GET" -> Method.GET
            "POST" -> Method.POST
            "HEAD" -> Method.HEAD
            else -> throw IllegalStateException("Method 转换异常，OkHttp Method：${request.method()}")
        }
    }

    override fun getBody(): ByteArray? {
        // Only a ByteArrayRequestBody yields bytes; any other body type, or no body, gives null.
        return (request.body() as? ByteArrayRequestBody)?.postBody
    }

    override fun getUrl(): String {
        return request.url().toString()
    }

    /**
     * Built on the first getHeaders call and reused afterwards.
     */
    private val headersLazy: Lazy<HeadersAdapter> = lazy {
        HeadersAdapter(request.headers())
    }

    override fun getHeaders(): Headers2 {
        return headersLazy.value
    }

    override fun toString(): String = "OkHttpRequest " + request.describeRequest()
}
