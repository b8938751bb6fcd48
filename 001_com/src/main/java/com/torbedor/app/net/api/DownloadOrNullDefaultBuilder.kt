package com.torbedor.app.net.api

/**
 * 无配置的 null-able 下载请求配置器
 */
internal object DownloadOrNullDefaultBuilder : (IHttpBuilder) -> Unit {
  /**
   * Empty configurator for nullable downloads; builder defaults stay as they are.
   */
  override fun invoke(builder: IHttpBuilder) {}
}
