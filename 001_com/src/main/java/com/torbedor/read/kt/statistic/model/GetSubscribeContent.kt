/*
 * Builds the subscribe-page event for one product button. The number is its position, and
 * isAvailable picks content_type: false gives "unavailable". The content itself is fixed to "buy".
 */
package com.torbedor.read.kt.statistic.model

class GetSubscribeContent(
    productId: String?,
    isAvailable: Boolean,
    number:Int
) : EventModel() {

    val block_id: String = "vip"
    val block_type: String = "vip"
    var content: String?

    init {
        eventName = "get_subscribe_content"
        page = "subscribe"
        page_type = "subscribe"
        page_number = "1"
        content = ContentParam.toJsonStr(ContentParam(
            "buy", number, productId,
            if (isAvailable) "available" else "unavailable"
        ))
    }
}
