package com.torbedor.app.net.api

import app.net.fetch.DownloadListener

/**
 * request builder
 */
internal class BuildRequestCallback(private val listener: DownloadListener)
  : (IHttpBuilder) -> Unit {
  /**
   * The listener configures the request builder directly, in place.
   */
  override fun invoke(builder: IHttpBuilder) {
    listener.buildRequest(builder)
  }
}
