package app.net.fetch

import java.io.File

/**
 * Runs requests that a builder lambda configures ("/main/net/fetcher").
 */
interface Fetcher {

    companion object {
        const val FETCHER_ROUTE = "/main/net/fetcher"
    }

    /**
     * Suspending download: the result is the target File. Progress, when given, receives the bytes
     * done and the total, and the builder lambda configures the request. Resume defaults to true.
     */
    @Throws(com.torbedor.app.net.api.HttpException::class)
    suspend fun download(file: File, resume: Boolean = true, progress: ((Long, Long) -> Unit)?, builder: RequestBuilder.() -> Unit): File

    /**
     * Suspending execute: the builder lambda configures the request, and the HttpResponse is
     * returned.
     */
    @Throws(com.torbedor.app.net.api.HttpException::class)
    suspend fun execute(builder: RequestBuilder.() -> Unit): HttpResponse
}
