/*
 * A single shared download-request configurator whose invoke makes no change to the given builder.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

/**
 * 无配置的下载请求配置器
 */
internal object DownloadDefaultBuilder : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {}
}
