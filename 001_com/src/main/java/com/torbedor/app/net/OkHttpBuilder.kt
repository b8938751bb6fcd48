/*
 * Builds and runs OkHttp requests behind the RequestBuilder interface: setters collect url,
 * method, headers, query and form parameters, files, content type and timeouts in mutable fields,
 * and buildOkCall turns them into an okhttp Call. buildOkCall evaluates buildUrl, then applyMethod
 * (which builds the body), then buildHeaders, and several of these steps write NetConfig
 * parameters into the builder's own maps, so building a call changes the builder. request() runs
 * on the calling thread, suspendRequest runs on Dispatchers.IO, and enqueue launches
 * suspendRequest and delivers the result on the main thread. One shared client in the companion
 * holds the DNS, pool, retry and app interceptors; positive per-request timeouts produce a derived
 * client instead. Each call is tagged with its builder, an increasing request id and an optional
 * Job, which getRequestId and getRequestJob read back.
 */
package com.torbedor.app.net

import com.torbedor.app.net.api.HttpBuildException
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpRequestException
import com.torbedor.app.net.api.Method
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

import app.net.fetch.Callback2
import app.net.fetch.HttpResponse
import app.net.fetch.RequestBuilder

import net.telmelor.ByteArrayRequestBody
import net.telmelor.ChainWrapper
import net.telmelor.Interceptor2
import net.telmelor.NetConfig
import net.telmelor.TimingEventListener
import net.telmelor.TlsSocketFactories

import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zd.HttpClientHelper

import android.util.Log
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 基于Okhttp实现的Builder
 * */
@Module("net")
@Route(path = "/main/net/builder")
class OkHttpBuilder : RequestBuilder, IProvider {

    /**
     * A null method lets resolveMethod choose GET or POST from whether form parameters or files
     * are set.
     */
    private var method: Method? = null
    /**
     * Stays null until setUrl; buildUrl throws HttpBuildException if it is still null when the
     * call is built.
     */
    private var url: String? = null

    override fun setUrl(url: String): OkHttpBuilder = apply {
        this.url = url
    }

    override fun setMethod(method: Method): OkHttpBuilder = apply {
        this.method = method
    }

    private var headers: MutableMap<String, String?>? = null
    /**
     * The map is created on first use; storing null for a key overwrites any earlier value, and
     * buildHeaders skips null values, so that header is then not sent.
     */
    override fun setHeader(key: String, value: String?): OkHttpBuilder = apply {
        if (headers == null) {
            headers = mutableMapOf()
        }
        headers!![key] = value
    }

    /**
     * Merges into the existing map: keys in the argument replace earlier values, other keys are
     * kept.
     */
    override fun setHeaders(headers: Map<String, String>): OkHttpBuilder = apply {
        if (this.headers == null) {
            this.headers = mutableMapOf()
        }
        this.headers!!.putAll(headers)
    }

    private var queryParams: MutableMap<String, String?>? = null

    override fun setQueryParams(params: Map<String, String>): OkHttpBuilder = apply {
        if (queryParams == null) {
            queryParams = mutableMapOf()
        }
        queryParams!!.putAll(params)
    }

    /**
     * Any non-null map, even an empty one, makes resolveMethod pick POST, e.g.
     * setPostBody(emptyMap(), type) with no method gives POST.
     */
    private var formParams: MutableMap<String, String?>? = null

    override fun setPostBody(postBody: Map<String, String>, contentType: String): OkHttpBuilder =
        apply {
            if (formParams == null) {
                formParams = mutableMapOf()
            }
            formParams!!.putAll(postBody)
            // setPostBody, setFile and setFiles all write the same contentType, so the last of
            // them called decides it.
            this.contentType = contentType
        }

    private var uploadFile: File? = null

    /**
     * A non-null single file wins over form parameters and the files map in buildRequestBody: the
     * body is just this file.
     */
    override fun setFile(file: File?, contentType: String): OkHttpBuilder = apply {
        uploadFile = file
        this.contentType = contentType
    }

    private var uploadFiles: Map<String, File>? = null
    /**
     * Replaces the whole map rather than merging; the files are only sent when contentType equals
     * the multipart form type.
     */
    override fun setFiles(files: Map<String, File>, contentType: String): OkHttpBuilder = apply {
        uploadFiles = files
        this.contentType = contentType
    }

    private var readTimeout: Long = 0
    /**
     * Non-positive values are ignored and leave 0, meaning the shared client's timeout; any
     * positive value sets customTimeouts so httpClient builds a derived client.
     */
    override fun setReadTimeout(second: Long): OkHttpBuilder = apply {
        if (second > 0) {
            readTimeout = second
            customTimeouts = true
        }
    }


    private var connectTimeout: Long = 0
    override fun setConnectTimeout(second: Long): OkHttpBuilder = apply {
        if (second > 0) {
            connectTimeout = second
            customTimeouts = true
        }
    }

    private var writeTimeout: Long = 0
    override fun setWriteTimeout(second: Long): OkHttpBuilder = apply {
        if (second > 0) {
            writeTimeout = second
            customTimeouts = true
        }
    }

    override fun setFollowRedirects(skip: Boolean) = apply {
        skipGlobalParams = skip
    }

    override fun setUseCache(cache: Boolean) = apply {
        skipConfigHook = cache
    }

    /**
     * This default type also gates the header parameters and notifyConfig in buildHeaders, which
     * run only for url-encoded content.
     */
    private var contentType: String = "application/x-www-form-urlencoded"
    private var skipConfigHook: Boolean = false
    private var skipGlobalParams = false
    /**
     * Once any timeout setter sees a positive value this stays true for the life of the builder.
     */
    private var customTimeouts: Boolean = false

    /**
     * The blocking execute runs on the IO dispatcher and the given job becomes the call's Job tag;
     * an HttpException is rethrown unchanged, any other exception is wrapped in
     * HttpRequestException.
     */
    @Throws(HttpException::class)
    suspend fun suspendRequest(job: Job? = null): HttpResponse {
        return try {
            val response = withContext(Dispatchers.IO) {
                // 使用 call.execute()
                buildOkCall(job).execute()
            }

            // The response is wrapped as is; its status is not checked here.
            OkHttpResponse(response)

        } catch (e: Exception) {

            // HttpException 直接抛出, 其余包装为请求异常
            if (e is HttpException) throw e

            throw HttpRequestException(e)
        }
    }

    /**
     * The launched coroutine's own Job is passed down as the call's Job tag, and the same Job is
     * returned to the caller.
     */
    override fun enqueue(listener: Callback2?): Job {

        val scope = GlobalScope

        val job = scope.launch(Dispatchers.IO) {

            try {

                val response = suspendRequest(
                    job = coroutineContext[Job]
                )

                // With no listener the response is dropped, and errors are dropped too because of
                // the safe call on onError.
                listener ?: return@launch

                // 统一切主线程回调
                withContext(Dispatchers.Main) {
                    listener.onSuccess(response)
                }

            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // An error that is not already an HttpException reaches the listener wrapped
                    // in HttpRequestException.
                    listener?.onError(e as? HttpException ?: HttpRequestException(e))
                }
            }
        }

        return job
    }

    /**
     * Only IOException is wrapped here; HttpBuildException from buildUrl or other exceptions from
     * building the call propagate unchanged.
     */
    override fun request(): HttpResponse {
        return try {

            val okCall = buildOkCall()

            val okResponse = okCall.execute()

            OkHttpResponse(okResponse)

        } catch (e: IOException) {
            throw HttpRequestException(e)
        }
    }

    /**
     * Passes the builder's live map to NetConfig, so whatever notifyParams puts into it goes out
     * with the request; without a NetConfig instance nothing happens.
     */
    fun applyParams(params: MutableMap<String, String?>, post: Boolean) {
        @Suppress("UNCHECKED_CAST")
        NetConfig.instance?.notifyParams(params as Map<String, String>, post)
    }

    fun notifyConfig(url: String, params: Map<String, String?>?, builder: RequestBuilder) {
        @Suppress("UNCHECKED_CAST")
        NetConfig.instance?.notifyRequest(url, params as Map<String, String>?, builder)
    }

    /**
     * buildHeaders calls buildUrl again for notifyConfig, so the GET parameter step in buildUrl
     * can run a second time on the same queryParams map.
     */
    @Throws(HttpBuildException::class)
    fun buildOkCall(complete: Job? = null): Call {
        val callBuilder = Request.Builder()
            .url(buildUrl(this))
            .applyMethod(this)
            .headers(buildHeaders(this))
            .tag(RequestBuilder::class.java, this)
            .tag(Int::class.javaObjectType, requestCounter.incrementAndGet())
            .tag(Job::class.java, complete)

        // Either the shared client or a derived one with this builder's timeouts.
        val builder = httpClient(this)

        // 创建call
        return builder.newCall(callBuilder.build())
    }


    companion object {
        private val requestCounter: AtomicInteger = AtomicInteger(0)

        /** 动态配置User-Agent */
        var userAgent: String = ""
            get() {
                if (field.isEmpty()) {
                    field = getUserAgent()
                }
                return field
            }

        /** 创建 请求 头 */
        internal fun buildHeaders(builder: OkHttpBuilder): Headers {

            // Case-insensitive match; multipart or file content types skip both the header
            // parameters and the notifyConfig hook.
            if ("application/x-www-form-urlencoded".equals(builder.contentType, true)) {
                // 全局服务配置 全局不判断方法
                if (NetConfig.isEnabled() && !builder.skipGlobalParams) {
                    if (builder.headers == null) {
                        builder.headers = mutableMapOf()
                    }
                    builder.apply {
                        applyParams(headers!!, false)
                    }
                }
                // 动态 notify监听不判断方法
                if (!builder.skipConfigHook) {
                    if (builder.headers == null) {
                        builder.headers = mutableMapOf()
                    }
                    builder.apply {
                        notifyConfig(buildUrl(this), formParams, this)
                    }
                }
            }

            val headersBuilder = Headers.Builder()
            // Added first with add, so a User-Agent entry in the headers map becomes a second
            // value rather than a replacement.
            headersBuilder.add("User-Agent", userAgent)

            builder.headers?.apply {
                for (item in entries) {
                    if (item.value != null) {
                        headersBuilder.add(item.key, item.value!!)
                    }
                }
            }

            return headersBuilder.build()
        }

        /** 创建 OKHTTPCLIENT */
        internal fun httpClient(builder: OkHttpBuilder): OkHttpClient {
            // newBuilder keeps the shared client's pool, DNS and interceptors; only positive
            // timeouts are overridden, e.g. setReadTimeout(60) alone gives a 60 s read while
            // connect and write stay as in the shared client.
            return if (builder.customTimeouts) {
                val okHttpClientBuilder = HttpClient.newBuilder()
                if (builder.connectTimeout > 0) {
                    okHttpClientBuilder.connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                }
                if (builder.readTimeout > 0) {
                    okHttpClientBuilder.readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                }
                if (builder.writeTimeout > 0) {
                    okHttpClientBuilder.writeTimeout(builder.writeTimeout, TimeUnit.SECONDS)
                }
                okHttpClientBuilder.build()
            } else {
                HttpClient
            }
        }

        /** 请求方式
         * 未指定时, 有表单参数或文件则为 POST, 否则为 GET
         * */
        internal fun OkHttpBuilder.resolveMethod(): Method {
            // An empty files map counts as no files, but an empty formParams map still counts as
            // form data and yields POST.
            val method = method ?: if (formParams == null && uploadFile == null && uploadFiles.isNullOrEmpty()) {
                Method.GET
            } else {
                Method.POST
            }
            return method
        }

        internal fun Request.Builder.applyMethod(builder: OkHttpBuilder): Request.Builder {
            return this.apply {
                // Other methods leave Request.Builder at its default, which okhttp makes GET.
                when (builder.resolveMethod()) {
                    Method.GET -> get()
                    Method.POST -> post(buildRequestBody(builder))
                    Method.HEAD -> head()
                    else -> {}
                }
            }
        }

        /** body
         * 不同参数 reqeuestBody处理不同
         * */
        internal fun buildRequestBody(builder: OkHttpBuilder): RequestBody {
            // MediaType.get throws IllegalArgumentException for a malformed type; request() does
            // not wrap that, suspendRequest does.
            val mediaType = MediaType.get(builder.contentType)

            val requestBody = when {

                // 文件
                builder.uploadFile != null -> RequestBody.create(mediaType, builder.uploadFile!!)

                else -> {
                    // When NetConfig reports disabled and global parameters are not skipped, a
                    // POST body gets them merged into formParams.
                    if (!NetConfig.isEnabled() && !builder.skipGlobalParams && builder.resolveMethod() == Method.POST) {
                        if (builder.formParams == null) {
                            builder.formParams = mutableMapOf()
                        }
                        builder.apply {
                            applyParams(formParams!!, true)
                        }
                    }

                    // 表单上传
                    if (MultipartBody.FORM == mediaType) {
                        builder.run {
                            val multipartBuilder = MultipartBody.Builder()
                                .setType(mediaType)

                            // File parts come first, each sent with the form media type and the
                            // file's own name, then the non-null text fields.
                            builder.uploadFiles?.forEach {
                                if (it.value != null) {
                                    multipartBuilder.addFormDataPart(
                                        it.key,
                                        it.value!!.name,
                                        RequestBody.create(mediaType, it.value!!)
                                    )
                                }
                            }

                            builder.formParams?.forEach {
                                if (it.value != null) {
                                    multipartBuilder.addFormDataPart(
                                        it.key,
                                        it.value!!
                                    )
                                }
                            }

                            multipartBuilder.build()
                        }
                    } else {

                        // 普通表单
                        @Suppress("UNCHECKED_CAST")
                        ByteArrayRequestBody(
                            buildQueryString(builder.formParams as Map<String, String>?)
                                .orEmpty()
                                .toByteArray(Charsets.UTF_8),
                            mediaType
                        )
                    }
                }
            }

            return requestBody
        }


        /** 创建请求的url */
        internal fun buildUrl(builder: OkHttpBuilder): String {

            val url = builder.url ?: throw HttpBuildException("未设置Url呢")

            // 追加全局参数
            // 全局真实服务配置
            if (!NetConfig.isEnabled() && !builder.skipGlobalParams && builder.resolveMethod() == Method.GET) {
                if (builder.queryParams == null) {
                    builder.queryParams = mutableMapOf()
                }

                builder.applyParams(builder.queryParams!!, false)
            }

            return url.appendQuery(buildQueryString(builder.queryParams as Map<String, String>?))
        }

        /** 配置 默认client 网络配置初始化 OkHttpClient
         *
         * */
        private val HttpClient: OkHttpClient = run {
            val builder = OkHttpClient.Builder()
                // 连接超时 连接由三部分组成：1. DNS解析 2. TCP连接 3. 【TLS握手】
                .connectTimeout(NetConfig.instance?.connectTimeoutMs ?: 10L, TimeUnit.SECONDS)
                .readTimeout(NetConfig.instance?.readTimeoutMs ?: 30L, TimeUnit.SECONDS)
                .writeTimeout(NetConfig.instance?.writeTimeoutMs ?: 30L, TimeUnit.SECONDS)

                .retryOnConnectionFailure(false)

                // 2. DNS
                .dns(object : Dns {
                    // Every hostname resolution is delegated to NetConfig.lookup.
                    override fun lookup(hostname: String): List<InetAddress> {
                        return NetConfig.lookup(hostname)
                    }
                })

                // 3. 连接池
                .connectionPool(ConnectionPool(15, 5, TimeUnit.MINUTES))

                // 4. 业务拦截器
                .addInterceptor { chain -> retryInterceptor(chain) }

                // 5. 网络拦截器（面向真实 IO）
                .addNetworkInterceptor { chain -> networkInterceptor(chain) }


            TlsSocketFactories.createSocketFactory()?.let {
                builder.sslSocketFactory(it, HttpClientHelper.TRUST_ALL_MANAGER)
            }

            // app自定义interceptor
            for (interceptor in NetConfig.getInterceptors()) {
                // Added after retryInterceptor, so each app interceptor runs again on every retry
                // attempt.
                builder.addInterceptor {
                    applyAppInterceptor(
                        interceptor,
                        it
                    )
                }
            }

            builder.eventListenerFactory(TimingEventListener)
            val cfg = NetConfig.instance

            (cfg?.clientConfigurer ?: { _: OkHttpClient.Builder -> }).invoke(builder)

            builder.build()
        }

        //4. 重试只发生在业务拦截器
        internal fun retryInterceptor(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var tryCount = 0
            while (true) {
                try {
                    return chain.proceed(request)
                } catch (e: IOException) {
                    if (NetConfig.isDebugEnabled()) {
                        NetConfig.log(
                            Log.ERROR,
                            NetConfig.getLogTag(),
                            "网络请求失败, 当前重试次数:$tryCount 请求为:$request",
                            e
                        )
                    }
                    if (tryCount >= 3) throw e
                    if (chain.call().isCanceled()) throw e
                    tryCount++
                    runCatching { Thread.sleep(300) }
                }
            }
        }

        internal fun applyAppInterceptor(
            interceptor: Interceptor2,
            chain: Interceptor.Chain
        ): Response? {
            // Only an OkHttpResponse result is unwrapped to the okhttp Response; any other result
            // gives null.
            val terminal = (interceptor.intercept(ChainWrapper(chain)) as? OkHttpResponse)?.getResponse()
            return terminal
        }

        //5. 网络拦截器
        internal fun networkInterceptor(chain: Interceptor.Chain): Response {
            val request = chain.request()

            // Forwards the request unchanged at the network level.
            return chain.proceed(request)
        }

        /** 获取请求tag */
        fun Request.getRequestId(): Int {
            // Returns 0 when the request carries no id tag, as for requests not built by
            // buildOkCall.
            return tag(Int::class.javaObjectType) ?: 0
        }

        fun Request.getRequestJob(): Job? {
            return tag(Job::class.java)
        }

    }
}
