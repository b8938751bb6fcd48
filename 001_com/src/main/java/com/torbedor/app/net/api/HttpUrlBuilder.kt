/*
 * Sets a fixed URL on the builder first, then runs the wrapped configurator on it.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 带有 URL 的 http 请求调整器
 */
internal class HttpUrlBuilder(private val url: String, private val builder: (RequestBuilder) -> Unit)
  : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {
    builder.setUrl(url)
    // The this qualifier selects the wrapped function, because the parameter name shadows it.
    this.builder(builder)
  }
}
