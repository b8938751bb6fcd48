/*
 * A single shared HTTP request configurator whose invoke leaves the given RequestBuilder
 * unchanged.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 无配置的 null-able http 请求配置器
 */
internal object HttpOrNullDefaultBuilder : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {}
}
