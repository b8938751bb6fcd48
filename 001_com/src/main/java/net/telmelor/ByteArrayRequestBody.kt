/*
 * Sends a fixed byte array as an OkHttp request body, writing the whole array and reporting its
 * size as the length, with the given media type.
 */
package net.telmelor

import java.io.IOException
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

class ByteArrayRequestBody(val postBody: ByteArray, private val contentType: MediaType) : RequestBody() {
  @Throws(IOException::class)
  override fun writeTo(sink: BufferedSink) {
    sink.write(postBody, 0, postBody.size)
  }

  override fun contentLength(): Long = postBody.size.toLong()

  override fun contentType(): MediaType = contentType
}
