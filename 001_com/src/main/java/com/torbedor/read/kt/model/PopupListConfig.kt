/*
 * Holds a popup's id, type, optional title and a mutable gift list.
 */
package com.torbedor.read.kt.model

data class PopupListConfig(
    val list: MutableList<GiftInfo>?,
    val popType: Int,
    val popId: Int,
    val title: String? = ""
)
