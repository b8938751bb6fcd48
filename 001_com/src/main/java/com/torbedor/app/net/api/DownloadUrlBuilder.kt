package com.torbedor.app.net.api

/**
 * 带有 URL 的下载请求配置器
 */
internal class DownloadUrlBuilder(
  private val url: String,
  private val builder: (IHttpBuilder) -> Unit
) : (IHttpBuilder) -> Unit {
  /**
   * The URL is set before the wrapped configurator runs, so that configurator can still override
   * it.
   */
  override fun invoke(builder: IHttpBuilder) {
    builder.setUrl(url)
    this.builder(builder)
  }
}
