package com.torbedor.app.net.api

import fetch.BookListDetailAdapter

/**
 * download error
 */
internal fun BookListDetailAdapter.notifyError(canceled: Boolean, error: HttpException) {
  // Forwards the cancel flag with the error, so listeners can tell cancellation from failure.
  onError(canceled, error)
}
