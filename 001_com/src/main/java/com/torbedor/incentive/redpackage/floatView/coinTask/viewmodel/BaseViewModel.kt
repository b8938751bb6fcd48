/*
 * Base ViewModel for network calls: getDate builds and runs a request through httpFetcher, rejects
 * failed responses and parses the body into T, and launch runs such a suspend block on the IO
 * dispatcher in viewModelScope, handing the outcome to callbacks.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.httpFetcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

open class BaseViewModel : ViewModel() {
    val errorLiveData = MutableLiveData<Throwable>()

    /**
     * The params map is passed to setHeaders, so its entries are sent as request headers rather
     * than as query or body fields.
     */
    suspend inline fun <reified T : Any> getDate(
        url: String,
        params: Map<String, String>? = null,
        method: Method = Method.GET,
    ): T? {
        return runCatching {
            val response = httpFetcher.execute(
                {
                    setUrl(url)
                    params?.let {
                        setHeaders(it)
                    }
                    setMethod(method)
                }
            )
            // Any 4xx or 5xx status, such as 404, throws HttpResponseException before the body is
            // read.
            if (response.statusCode >= 400) {
                throw HttpResponseException(response.statusCode)
            }
            val result =
                response.body.text ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
            // The reified T provides the runtime Class needed to parse the text into a T.
            GenericResult<T>(result, T::class.java).requireBody()
        }.getOrElse {
            // Anything that is not an Exception is wrapped so callers only see Exceptions
            throw if (it is Exception) it else
                HttpParseException(-1, "", it)
        }
    }

    fun <T> launch(
        block: suspend () -> T?,
        complete: (T?) -> Unit,
        error: (Throwable) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Both callbacks run on the IO thread, and an exception thrown by complete is also
                // caught and passed to error.
                complete.invoke(block.invoke())
            } catch (throwable: Exception) {
                error.invoke(throwable)
            }
        }
    }
}
