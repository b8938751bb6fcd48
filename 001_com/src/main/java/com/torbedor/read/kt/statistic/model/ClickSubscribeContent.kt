/*
 * Builds the click event for buying a subscription product. Its block fields are fixed to "vip".
 */
package com.torbedor.read.kt.statistic.model

class ClickSubscribeContent(productId: String?, number: Int) : EventModel() {
    /** 	内容所在区块名	*/
    val block_id: String = "vip"

    /** 区块内容类型		*/
    val block_type: String = "vip"

    var content: String? = null

    init {

        eventName = "click_subscribe_content"

        page = "subscribe"

        page_type = "subscribe"

        page_number = "1"

        // No arrive key or event_time is set here. productId may be null, and number goes in as
        // the position.
        this.content = ContentParam.toJsonStr(ContentParam("buy", number, productId, "button"))
    }
}
