/*
 * Adapts a DownloadListener into a request configurator: invoking it hands the RequestBuilder
 * straight to the listener's buildRequest.
 */
package com.torbedor.app.net.api

import app.net.fetch.RequestBuilder

import app.net.fetch.DownloadListener

/**
 * request builder
 */
internal class BuildRequestCallback(private val listener: DownloadListener)
  : (RequestBuilder) -> Unit {
  override fun invoke(builder: RequestBuilder) {
    listener.buildRequest(builder)
  }
}
