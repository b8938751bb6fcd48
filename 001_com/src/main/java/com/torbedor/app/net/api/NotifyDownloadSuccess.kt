package com.torbedor.app.net.api

import fetch.BookListDetailAdapter
import java.io.File

/**
 * download success
 */
internal fun BookListDetailAdapter.notifySuccess(file: File) {
  // Passes the downloaded file straight to the listener's success callback.
  onSuccess(file)
}
