/*
 * Wraps an exception in HttpRequestException for the listener; a null listener drops it.
 */
package com.torbedor.app.net

import app.net.fetch.Callback2
import com.torbedor.app.net.api.HttpRequestException

fun notifyError(listener: Callback2?, e: Exception) {
    listener?.onError(HttpRequestException(e))
}
