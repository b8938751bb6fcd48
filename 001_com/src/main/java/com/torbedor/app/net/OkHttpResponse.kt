/*
 * Wraps an OkHttp Response as the fetch library's HttpResponse. The request, header and body
 * adapters are built lazily on first access, so each is created at most once per response. The
 * status code is cached the same way. getResponse returns the underlying OkHttp object for callers
 * that need it directly.
 */
package com.torbedor.app.net

import app.net.fetch.Headers2
import app.net.fetch.HttpRequest
import app.net.fetch.HttpResponse
import app.net.fetch.ResponseBody2
import net.telmelor.HeadersAdapter
import net.telmelor.ResponseResult
import okhttp3.Response

class OkHttpResponse(
    private val response: Response
) : HttpResponse {

    private val requestLazy: Lazy<OkHttpRequest> = lazy {
        OkHttpRequest(response.request())
    }

    private val headersLazy: Lazy<HeadersAdapter> = lazy {
        HeadersAdapter(response.headers())
    }

    private val bodyLazy: Lazy<ResponseResult> = lazy {
        // The body adapter gets the original request along with the body, which OkHttp may report
        // as null.
        ResponseResult(response.request(), response.body())
    }

    private val codeLazy: Lazy<Int> = lazy {
        response.code()
    }

    fun getResponse(): Response {
        return response
    }

    override fun getRequest(): HttpRequest {
        return requestLazy.value
    }

    fun getCode(): Int {
        return codeLazy.value
    }

    override fun getStatusCode(): Int {
        return getCode()
    }

    override fun getHeaders(): Headers2 {
        return headersLazy.value
    }

    override fun getBody(): ResponseBody2 {
        return bodyLazy.value
    }
}
