/*
 * Sets the fixed url on the request first, then runs the given builder on that same request.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import app.net.fetch.RequestBuilder

class GoldTaskLoadGoldFetch(
    private val url: String,
    private val builder: (RequestBuilder) -> Unit
) :
    (RequestBuilder) -> Unit {
    override fun invoke(request: RequestBuilder) {
        request.setUrl(url)
        this.builder.invoke(request)
    }
}
