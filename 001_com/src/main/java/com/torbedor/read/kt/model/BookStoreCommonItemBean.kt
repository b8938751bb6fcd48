/*
 * Plain item record filled from one JSON object by buildFrom, which uses opt getters so absent
 * keys never throw.
 */
package com.torbedor.read.kt.model

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class BookStoreCommonItemBean {

    var id: Int = 0

    var name: String? = null

    var link_url: String? = null

    var pic_url: String? = null

    /**
     * buildFrom leaves this null.
     */
    var tag: String? = null

    var order_id: Int = 0

    companion object {

        @JvmStatic
        fun buildFrom(jsonObject: JSONObject): BookStoreCommonItemBean {
            val bookStoreItemBean = BookStoreCommonItemBean()

            bookStoreItemBean.id = jsonObject.optInt("id")

            // optString gives an empty string, not null, when the key is absent; missing ints read
            // as 0.
            bookStoreItemBean.name = jsonObject.optString("name")

            bookStoreItemBean.link_url = jsonObject.optString("link_url")

            bookStoreItemBean.pic_url = jsonObject.optString("pic_url")

            bookStoreItemBean.order_id = jsonObject.optInt("order_id")

            return bookStoreItemBean
        }

    }
}
