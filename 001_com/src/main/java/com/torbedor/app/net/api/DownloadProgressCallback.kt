package com.torbedor.app.net.api

import fetch.BookListDetailAdapter

/**
 * download progress callback
 */
internal class DownloadProgressCallback(private val listener: BookListDetailAdapter)
  : (Long, Long) -> Unit {
  /**
   * Forwards done and total byte counts to the listener without change.
   */
  override fun invoke(done: Long, total: Long) {
    listener.onProgressChanged(done, total)
  }
}
