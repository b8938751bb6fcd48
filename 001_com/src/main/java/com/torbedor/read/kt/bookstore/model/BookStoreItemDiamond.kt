/*
 * Builds a tile entry from JSON: the base context is set first, then the id, name, link and
 * picture URLs, and order.
 */
package com.torbedor.read.kt.bookstore.model

import org.json.JSONObject

class BookStoreItemDiamond : BookStoreItemBase() {
    var id = 0
    var name: String? = null
    var linkUrl: String? = null
    var picUrl: String? = null
    var orderId = 0

    override fun buildFrom(jsonObject: JSONObject, type: String, style: String, rankName: String, rankId: String, position: Int) {
        super.buildFrom(jsonObject, type, style, rankName, rankId, position)
        // Missing keys fall back to the org.json defaults: 0 for ints and an empty string, not
        // null, for strings.
        id = jsonObject.optInt("id")
        name = jsonObject.optString("name")
        linkUrl = jsonObject.optString("linkUrl")
        picUrl = jsonObject.optString("picUrl")
        orderId = jsonObject.optInt("orderId")
    }
}
