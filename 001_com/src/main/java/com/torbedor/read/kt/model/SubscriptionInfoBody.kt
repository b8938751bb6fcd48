/*
 * Holds subscription pricing fields and an optional list of banner strings, which getImageUrls
 * turns into a fresh mutable list of BannerLayout banner items.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout

data class SubscriptionInfoBody(val banner_list: List<String>?,
                                val base_price_show: String,
                                val discount: String,
                                val fee_id: String,
                                val price_show: String,
                                val amount: Float
) {

    fun getImageUrls(): MutableList<BannerLayout.BannerItem> {
        val list = mutableListOf<BannerLayout.BannerItem>()
        // A null banner_list yields an empty list rather than null, and each string becomes one
        // BannerItem in the same order.
        banner_list?.forEach {
            list.add(BannerLayout.BannerItem {
                it
            })
        }
        return list
    }
}
