/*
 * Carries a popup's id, type, optional title and a read-only gift list.
 */
package com.torbedor.read.kt.model

data class PopupRecommondBookListConfig(
    val gift_info: List<GiftInfo>?,
    val popType: Int,
    val popId: Int,
    val title: String? = ""
)
