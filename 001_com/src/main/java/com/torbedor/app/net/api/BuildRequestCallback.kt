package com.torbedor.app.net.api

import fetch.BookListDetailAdapter

/**
 * request builder
 */
internal class BuildRequestCallback(private val listener: BookListDetailAdapter)
  : (IHttpBuilder) -> Unit {
  /**
   * The listener configures the request builder directly, in place.
   */
  override fun invoke(builder: IHttpBuilder) {
    listener.buildRequest(builder)
  }
}
