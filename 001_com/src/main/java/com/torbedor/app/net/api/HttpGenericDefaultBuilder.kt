/*
 * A single shared HTTP object-type request configurator whose invoke changes nothing on the
 * builder.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 无配置的 http 对象类型请求配置器
 */
internal object HttpGenericDefaultBuilder : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {}
}
