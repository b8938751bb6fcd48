/*
 * Implements RequestBuilder without building anything. Every setter ignores its arguments and
 * returns the same instance, so chained configuration still compiles and runs. The only outcome is
 * failure: request throws the shared HttpBuildException, and enqueue reports it to the callback on
 * the main dispatcher.
 */
package com.torbedor.app.net.api

import app.net.fetch.Callback2
import app.net.fetch.HttpResponse
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import app.net.fetch.RequestBuilder

/**
 * 无实际操作的请求构建器
 *
 * 错误 [HttpBuildException] 延迟创建；[request] 直接抛出该错误，[enqueue] 通过回调返回该错误
 */
internal class NoOpRequestBuilder : RequestBuilder {

  /**
   * The exception is created on first access and then reused, so request and enqueue report the
   * same exception instance.
   */
  val error: HttpBuildException by lazy { HttpBuildException("no request builder available") }

  override fun setUrl(url: String): RequestBuilder = this

  override fun setFile(file: File?, contentType: String) = this

  override fun setFiles(files: MutableMap<String, File>, contentType: String) = this

  override fun setHeader(key: String, value: String?) = this

  override fun setHeaders(headers: MutableMap<String, String>) = this

  override fun setMethod(method: Method) = this

  override fun setQueryParams(params: MutableMap<String, String>) = this

  override fun setConnectTimeout(timeoutMs: Long) = this

  override fun setReadTimeout(timeoutMs: Long) = this

  override fun setWriteTimeout(timeoutMs: Long) = this

  override fun setFollowRedirects(follow: Boolean) = this

  override fun setPostBody(postBody: MutableMap<String, String>, contentType: String) = this

  override fun setUseCache(useCache: Boolean) = this

  @Throws(HttpBuildException::class)
  override fun request(): HttpResponse = throw error

  /**
   * Runs in GlobalScope, so no lifecycle cancels it. With a null callback, the job finishes
   * without reporting anything.
   */
  override fun enqueue(callback: Callback2?): Job = GlobalScope.launch(Dispatchers.Main) { callback?.onError(error) }
}
