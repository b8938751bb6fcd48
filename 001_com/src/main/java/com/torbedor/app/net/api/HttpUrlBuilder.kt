package com.torbedor.app.net.api

/**
 * 带有 URL 的 http 请求调整器
 */
internal class HttpUrlBuilder(private val url: String, private val builder: (IHttpBuilder) -> Unit)
  : (IHttpBuilder) -> Unit {
  /**
   * The URL is applied first, so the wrapped configurator may still replace it.
   */
  override fun invoke(builder: IHttpBuilder) {
    builder.setUrl(url)
    this.builder(builder)
  }
}
