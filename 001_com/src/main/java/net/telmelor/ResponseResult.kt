/*
 * Exposes an OkHttp response body as text, bytes or a stream, and logs the text with the request
 * id in debug mode.
 */
package net.telmelor

import android.util.Log
import app.net.fetch.ResponseBody2
import com.torbedor.app.net.OkHttpBuilder
import java.io.InputStream
import okhttp3.Request
import okhttp3.ResponseBody

class ResponseResult(private val request: Request, private val responseBody: ResponseBody?) : ResponseBody2 {
  override fun getText(): String? {
    // OkHttp bodies can be read only once, so only one of these getters can be used per response.
    val result = responseBody?.string()
    if (result != null && NetConfig.isDebugEnabled()) {
      NetConfig.log(Log.INFO, NetConfig.getLogTag(), "【${OkHttpBuilder.run { request.getRequestId() }}】网络请求结果:$result")
    }
    return result
  }

  override fun getBytes(): ByteArray? {
    return responseBody?.bytes()
  }

  override fun getStream(): InputStream? {
    return responseBody?.byteStream()
  }
}
