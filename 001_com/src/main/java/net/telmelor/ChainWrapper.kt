package net.telmelor

import app.net.fetch.HttpRequest
import app.net.fetch.HttpResponse
import com.torbedor.app.net.OkHttpRequest
import com.torbedor.app.net.OkHttpResponse
import com.torbedor.app.net.api.Method
import okhttp3.Interceptor
import okhttp3.MediaType

/**
 * Hands an OkHttp interceptor chain to an app Interceptor2. Headers2 cannot be listed, so the
 * request passed on keeps the original headers and tags; its url, method and body come from the
 * interceptor's request.
 */
class ChainWrapper(private val chain: Interceptor.Chain) : Interceptor2.Chain {

    override fun request(): HttpRequest = OkHttpRequest(chain.request())

    override fun proceed(httpRequest: HttpRequest): HttpResponse {
        val original = chain.request()
        val builder = original.newBuilder().url(httpRequest.url)
        when (httpRequest.method) {
            Method.GET -> builder.get()
            Method.HEAD -> builder.head()
            Method.POST -> {
                val body = httpRequest.body
                val type = original.body()?.contentType() ?: MediaType.get("application/x-www-form-urlencoded")
                builder.post(if (body != null) ByteArrayRequestBody(body, type) else original.body() ?: ByteArrayRequestBody(ByteArray(0), type))
            }
        }
        return OkHttpResponse(chain.proceed(builder.build()))
    }
}
