/*
 * Forwards a finished download's file unchanged to the listener's onSuccess.
 */
package com.torbedor.app.net.api

import app.net.fetch.DownloadListener
import java.io.File

/**
 * download success
 */
internal fun DownloadListener.notifySuccess(file: File) {
  onSuccess(file)
}
