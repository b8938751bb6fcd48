/*
 * Data for one VIP purchase option; every field has a placeholder default.
 */
package com.torbedor.read.kt.topup.model

data class VipItemData(
    val title: String = "title",
    val price: String = "price",
    val tip: String = "tip",
    val hotTip: String = "hotTip",
    val id: Int = 0,
)
