/*
 * Sets a fixed URL on the builder, then runs the wrapped configurator on that same builder.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 带有 URL 的下载请求配置器
 */
internal class DownloadUrlBuilder(
  private val url: String,
  private val builder: (RequestBuilder) -> Unit
) : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {
    builder.setUrl(url)
    // The this qualifier selects the wrapped function, because the parameter name shadows it.
    this.builder(builder)
  }
}
