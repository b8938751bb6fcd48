/*
 * Hands a response to the listener's onSuccess. If onSuccess itself throws, the exception goes to
 * onError as an HttpParseException with code -1.
 */
package com.torbedor.app.net

import app.net.fetch.Callback2
import app.net.fetch.HttpResponse
import com.torbedor.app.net.api.HttpParseException

fun notifySuccess(listener: Callback2, response: HttpResponse) {
    try {
        listener.onSuccess(response)
    } catch (e1: java.lang.Exception) {
        listener.onError(HttpParseException(-1, "网络请求成功，但在 onSuccess内部 抛出异常了", e1))
    }
}
