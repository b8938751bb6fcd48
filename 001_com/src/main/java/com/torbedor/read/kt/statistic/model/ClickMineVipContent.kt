/*
 * Builds a mine-page VIP purchase click event from a product ID and a number.
 */
package com.torbedor.read.kt.statistic.model

class ClickMineVipContent(productId: String?, number: Int) : EventModel() {

    val block_id = "vip"
    val block_type = "vip"
    var content: String? = null

    init {
        eventName = "click_mine_vip_content"
        page = "mine"
        page_type = "mine"
        page_number = "1"
        // The content text is fixed to "buy", and a null productId is passed through unchanged.
        content =
            ContentParam.toJsonStr(ContentParam("buy", number , productId, "button"))
    }

}
