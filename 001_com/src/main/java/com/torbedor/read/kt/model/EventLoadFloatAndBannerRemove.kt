package com.torbedor.read.kt.model

/**
 * Carries three required Int values: id, pos and popTemplate.
 */
class EventLoadFloatAndBannerRemove(
    val id: Int,
    val pos: Int,
    val popTemplate: Int
) {
}
