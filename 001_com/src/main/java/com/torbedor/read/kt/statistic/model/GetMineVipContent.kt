/*
 * Records the buy entry of the mine page's VIP block, encoding count, product id and availability
 * into content.
 */
package com.torbedor.read.kt.statistic.model

class GetMineVipContent(productId: String?,
                        isAvailable: Boolean,
                        number: Int) : EventModel() {
    val block_id = "vip"

    val block_type = "vip"

    var content: String? = null

    init {
        eventName = "get_mine_vip_content"
        page = "mine"
        page_type = "mine"
        page_number = "1"
        // For example, number 3 with isAvailable false yields ContentParam("buy", 3, productId,
        // "unavailable").
        content = ContentParam.toJsonStr(ContentParam(
            "buy", number, productId, if (isAvailable) "available" else "unavailable"))
    }
}
