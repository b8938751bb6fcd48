/*
 * A single shared HTTP request configurator whose invoke makes no change to the builder.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 无配置的 http 请求调整器
 */
internal object HttpDefaultBuilder : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {}
}
