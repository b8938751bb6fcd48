/*
 * Sets the request headers to a map whose only entry maps act_ids to act_695b64f1.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import app.net.fetch.RequestBuilder

object GoldTaskLoadGoldHeaders : (RequestBuilder) -> Unit {
    override fun invoke(request: RequestBuilder) {
        request.setHeaders(mutableMapOf("act_ids" to "act_695b64f1"))
    }
}
