/*
 * Runs HTTP requests for the router's "net" module. A fresh OkHttpBuilder is filled from the
 * caller's block, and the call suspends until the response arrives. Downloads are written to a
 * sibling ".download" file and resume from its current length with a Range header. The partial
 * file is moved onto the target only after the body copy finishes.
 */
package com.torbedor.app.net

import app.net.fetch.Fetcher
import app.net.fetch.HttpResponse
import app.net.fetch.RequestBuilder
import com.torbedor.app.net.api.HttpRequestException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.router.annotation.Module
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.coroutineContext

@Module("net")
@Route(path = "/main/net/fetcher")
class OkHttpFetcher : Fetcher, IProvider {

    override suspend fun execute(block: RequestBuilder.() -> Unit): HttpResponse {
        val builder = OkHttpBuilder()
        builder.block()
        // Passes the caller's Job, which is null when the coroutine context holds none.
        return builder.suspendRequest(coroutineContext[Job])
    }

    override suspend fun download(
        file: File,
        resume: Boolean,
        onProgress: ((currentBytes: Long, totalBytes: Long) -> Unit)?,
        block: RequestBuilder.() -> Unit
    ): File {
        val job = coroutineContext[Job]
        val tempFile = File("$file.download")
        // Resuming needs an existing partial file; otherwise the download starts from byte zero.
        val resume = resume && tempFile.exists()
        val builder = OkHttpBuilder()
        // A 1000-byte partial file asks for bytes=1000-, that is, from offset 1000 to the end.
        if (resume) builder.setHeader("Range", "bytes=${tempFile.length()}-")
        builder.block()
        val response = builder.suspendRequest(job)
        // A status of 400 or above throws before anything is written to the partial file.
        if (response.statusCode >= 400) {
            throw HttpResponseException(response.statusCode)
        } else {
            try {
                withContext(Dispatchers.IO) {
                    response.resumeDownload(tempFile) { c, l ->
                        onProgress?.invoke(c, l)
                        // Reports whether the calling coroutine is still active, and false when
                        // there is no Job.
                        job?.isActive ?: false
                    }
                }
            } catch (e: Exception) {
                throw HttpRequestException(e)
            }
            // Reached only after the copy returned without throwing, so the target is replaced by
            // the finished file.
            tempFile.moveFile(file)
            return file
        }
    }
}
