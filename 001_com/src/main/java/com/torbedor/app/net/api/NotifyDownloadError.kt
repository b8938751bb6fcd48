/*
 * Forwards a download failure, together with its canceled flag, unchanged to the listener's
 * onError.
 */
package com.torbedor.app.net.api

import app.net.fetch.DownloadListener

/**
 * download error
 */
internal fun DownloadListener.notifyError(canceled: Boolean, error: HttpException) {
  onError(canceled, error)
}
