/*
 * Keeps the clock offset in EvaInitializer current from the server's date header. The first
 * response after start-up tries to set it, and later responses do so only on a 401.
 */
package com.torbedor.iReader.eva.web

import android.text.TextUtils
import app.net.fetch.HttpResponse
import com.torbedor.iReader.tools.DATE
import net.telmelor.Interceptor2
import java.io.IOException

class EvaErrorInterceptor : Interceptor2 {

    // 根据服务器date响应头 刷新 时间差
    private fun fixTimeOffset(response: HttpResponse) {
        // If the header is missing or parses to null, the stored offset stays unchanged.
        val serverTime = getTime(response.headers["date"])
        val localTime = System.currentTimeMillis()
        if (serverTime != null) {
            // Positive means the server is ahead. For example, server 1000 ms minus local 400 ms
            // gives 600.
            EvaInitializer.fixTimeOffset = serverTime - localTime
        }
    }


    private fun getTime(date: String?): Long? {
        if (TextUtils.isEmpty(date)) {
            return null
        } else {
            return DATE.parseDate(date)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor2.Chain): HttpResponse {
        val response = chain.proceed(chain.request())
        if (!EvaInitializer.isFixTimeOffset) {
            fixTimeOffset(response)
            // Set even when no offset was read, so later non-401 responses never retry.
            EvaInitializer.isFixTimeOffset = true
            return response
        }
        try {
            // 401 时校准时间
            if (response.statusCode == 401) {
                fixTimeOffset(response)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return response
    }


}
