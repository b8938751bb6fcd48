/*
 * Exposes OkHttp headers through Headers2, returning null for absent names.
 */
package net.telmelor

import app.net.fetch.Headers2
import okhttp3.Headers

internal class HeadersAdapter(private val headers: Headers) : Headers2 {
  override fun get(key: String): String? {
    return headers[key]
  }
}
