/*
 * A single shared HTTP type request configurator whose invoke leaves the given RequestBuilder
 * unchanged.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 无配置的 null-able http 类型请求配置器
 */
internal object HttpGenericOrNullDefaultBuilder : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {}
}
