/*
 * Bundles VIP options and right tips; list and rightsTip must always be passed.
 */
package com.torbedor.read.kt.topup.model

data class VipPayInfo(
    val title: String = "vip title",
    val list: List<VipItemData>,
    val buttonTip: String = "btn tip",
    val rightsTip: List<VipRightTip>,
)
