package com.torbedor.app.net.api

/**
 * 无配置的 http 请求调整器
 */
internal object HttpDefaultBuilder : (IHttpBuilder) -> Unit {
  /**
   * Empty http configurator; the builder keeps every default setting.
   */
  override fun invoke(builder: IHttpBuilder) {}
}
