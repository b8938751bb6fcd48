package com.torbedor.app.net.api

/**
 * 无配置的 http 对象类型请求配置器
 */
internal object HttpGenericDefaultBuilder : (IHttpBuilder) -> Unit {
  /**
   * Empty configurator for typed http requests, keeping builder defaults.
   */
  override fun invoke(builder: IHttpBuilder) {}
}
