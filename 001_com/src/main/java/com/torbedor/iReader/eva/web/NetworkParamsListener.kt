package com.torbedor.iReader.eva.web

import com.torbedor.app.net.api.getHttp

/**
 * Hook of the eva network layer: adds the host's shared URL parameters to each request's
 * parameters (the map a request builder hands over is its own, mutable one).
 */
object NetworkParamsListener : (Map<String, String>, Boolean) -> Unit {
    override fun invoke(params: Map<String, String>, cookie: Boolean) {
        @Suppress("UNCHECKED_CAST")
        (params as? MutableMap<String, String>)?.let { getHttp().appendUrlParams(null, it) }
    }
}
