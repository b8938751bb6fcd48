/*
 * Provides URL-string extension functions that run HTTP requests and file downloads through
 * network services looked up from the router by path. A request goes from the URL string through
 * httpFetcher.execute, with a RequestBuilder block that sets the URL, and then to parseResponse,
 * which picks the result form from the reified type T. The OrNull variants turn a caught
 * HttpException into null. downloadAsync runs a download on an IO coroutine and reports success or
 * failure to a DownloadListener on the main dispatcher.
 */
@file:JvmName("HttpKt")

package com.torbedor.app.net.api

import com.torbedor.router.api.Router
import app.net.fetch.DownloadListener
import com.torbedor.app.net.OkHttpBuilder
import app.net.fetch.Fetcher
import app.net.fetch.HttpResponse
import app.net.fetch.RequestBuilder
import app.net.fetch.ResponseBody2
import java.io.File
import java.io.InputStream
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

// 通过路由获取网络库
val httpOrNull: IHttp? get() = Router.getInstance().getProvider("/main/net/jalvovia") as? IHttp
/**
 * Java callers see this getter as requireHttp. Each access queries the router again and throws
 * NullPointerException if no provider is registered.
 */
val http: IHttp @JvmName("requireHttp") get() = getHttp()

fun getHttp(): IHttp = httpOrNull ?: throw NullPointerException("通过路由【/main/net/jalvovia】获取IHttp失败")
val httpFetcherOrNull: Fetcher? get() = Router.getInstance().getProvider("/main/net/fetcher") as? Fetcher
/**
 * Throws HttpBuildException when the router returns nothing, or something that is not a Fetcher,
 * for this path.
 */
val httpFetcher: Fetcher get() = httpFetcherOrNull ?: throw HttpBuildException("通过路由【/main/net/fetcher】获取IHttpFetcher失败")
val httpBuilderOrNull: RequestBuilder? get() = Router.getInstance().getProvider("/main/net/builder") as? RequestBuilder
/**
 * Falls back to a new OkHttpBuilder, so this getter never throws.
 */
val httpBuilder: RequestBuilder get() = httpBuilderOrNull ?: OkHttpBuilder()

// 将HttpResponse解析为T
inline fun <reified T : Any> HttpResponse.parseResponse(allowErrorStatus: Boolean, type: Type? = null): T {
    // Status 400 and above is rejected unless allowErrorStatus is true. For example, 404 with
    // false throws HttpResponseException(404), while 302 passes through.
    if (!allowErrorStatus && this.statusCode >= 400) {
        throw HttpResponseException(this.statusCode)
    }
    
    // Response, body, text, bytes and stream types are returned as they are. GenericResult needs
    // an explicit type. Any other T is parsed from the body text with http.parseObject, using type
    // if given or else T's class.
    val result: T? = when (T::class) {
        HttpResponse::class -> this as T?
        ResponseBody2::class -> this.body as T?
        String::class -> this.body.text as T?
        ByteArray::class -> this.body.bytes as T?
        InputStream::class -> this.body.stream as T?
        GenericResult::class -> {
            val content = this.body.text
            val jsonType: Type? = type
            if (jsonType == null) {
                // -1 is used here for parse failures rather than an HTTP status.
                throw HttpParseException(-1, "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口")
            } else {
                GenericResult<Any>(content, jsonType) as T?
            }
        }
        else -> http.parseObject(this.body.text, type ?: T::class.java)
    }
    
    // A null result from any branch, such as parseObject returning null, becomes
    // HttpParseException.
    return result ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
}

// 普通http请求：获取解析者T
suspend inline fun <reified T : Any> String.http(type: Type? = null, allowErrorStatus: Boolean = false, crossinline block: RequestBuilder.() -> Unit = {}): T {
    // setUrl runs before the caller's block, so the block can still change the URL.
    val response = httpFetcher.execute { setUrl(this@http); block() }
    return response.parseResponse(allowErrorStatus, type)
}

// 普通http请求：获取泛型GenericResult<T>
suspend inline fun <reified T : Any> String.httpGeneric(type: Type? = null, allowErrorStatus: Boolean = false, crossinline block: RequestBuilder.() -> Unit = {}): GenericResult<T> {
    // T's class is the default type, which loses nested generic arguments unless type is passed.
    val content = http<String>(allowErrorStatus = allowErrorStatus, block = block)
    return GenericResult<T>(content, type ?: T::class.java)
}

// 普通http请求：获取解析者T，失败返回null
suspend inline fun <reified T : Any> String.httpOrNull(type: Type? = null, allowErrorStatus: Boolean = false, crossinline block: RequestBuilder.() -> Unit = {}): T? {
    return try {
        // Only HttpException is caught, so other exceptions still propagate to the caller.
        http<T>(type, allowErrorStatus, block)
    } catch (e: HttpException) {
        null
    }
}

// 普通http请求：获取泛型GenericResult<T>，失败返回null
suspend inline fun <reified T : Any> String.httpGenericOrNull(type: Type? = null, allowErrorStatus: Boolean = false, crossinline block: RequestBuilder.() -> Unit = {}): GenericResult<T>? {
    return try {
        httpGeneric<T>(type, allowErrorStatus, block)
    } catch (e: HttpException) {
        null
    }
}

// 下载文件，返回结果或直接抛异常
suspend inline fun String.download(file: File, resume: Boolean = true, noinline progress: ((Long, Long) -> Unit)? = null, crossinline block: RequestBuilder.() -> Unit = {}): File =
    httpFetcher.download(file, resume, progress) { setUrl(this@download); block() }

// 下载文件，结果在主线程回调
@JvmOverloads
fun String.downloadAsync(destination: File, resume: Boolean = true, listener: DownloadListener): Job = GlobalScope.launch(Dispatchers.IO) {
    try {
        // Progress is forwarded to the listener directly, without switching to the main
        // dispatcher.
        val file = this@downloadAsync.download(
            destination, resume,
            { current, total -> listener.onProgressChanged(current, total) }
        ) { listener.buildRequest(this) }
        // runBlocking holds the IO coroutine until onSuccess has finished on the main dispatcher.
        runBlocking(Dispatchers.Main) {
            listener.onSuccess(file)
        }
    } catch (e: HttpException) {
        // isActive is read before switching dispatchers. False means this job was cancelled.
        val cancelled = !isActive
        runBlocking(Dispatchers.Main) {
            // The listener is told whether a cancellation caused the failure.
            listener.onError(cancelled, e)
        }
    }
}

// 下载文件，返回结果或null
suspend inline fun String.downloadOrNull(file: File, resume: Boolean = true, noinline progress: ((Long, Long) -> Unit)? = null, crossinline block: RequestBuilder.() -> Unit = {}): File? {
    return try {
        // As with httpOrNull, only HttpException becomes null.
        download(file, resume, progress, block)
    } catch (e: HttpException) {
        null
    }
}
