/*
 * A single shared download-request configurator whose invoke leaves the given RequestBuilder
 * unchanged.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 无配置的 null-able 下载请求配置器
 */
internal object DownloadOrNullDefaultBuilder : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {}
}
