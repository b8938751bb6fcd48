package com.torbedor.app.net.api

/**
 * 无配置的 null-able http 类型请求配置器
 */
internal object HttpGenericOrNullDefaultBuilder : (IHttpBuilder) -> Unit {
  /**
   * Empty configurator for nullable typed requests; nothing is changed.
   */
  override fun invoke(builder: IHttpBuilder) {}
}
