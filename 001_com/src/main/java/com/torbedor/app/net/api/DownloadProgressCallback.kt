/*
 * Adapts a DownloadListener into a (done, total) progress function, passing both counts unchanged
 * to onProgressChanged.
 */
package com.torbedor.app.net.api

import app.net.fetch.DownloadListener

/**
 * download progress callback
 */
internal class DownloadProgressCallback(private val listener: DownloadListener)
  : (Long, Long) -> Unit {
  override fun invoke(done: Long, total: Long) {
    listener.onProgressChanged(done, total)
  }
}
