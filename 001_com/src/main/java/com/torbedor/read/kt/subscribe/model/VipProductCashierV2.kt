/*
 * Holds one subscription product for a cashier screen: its IDs, optional introductory-price data
 * and display strings, many of which contain HTML tags and icon placeholders. Most fields are
 * nullable. pkMineButtonShow, pkEntryShow and pkBottomIconShow are var, so callers can reassign
 * them after construction. selectItem marks the chosen product.
 */
package com.torbedor.read.kt.subscribe.model

import com.torbedor.read.kt.model.PkMineTitleShow
import com.torbedor.read.kt.model.PkRightShow

/**
 * As a data class, equals, hashCode and copy cover every constructor property, including the
 * mutable ones.
 */
data class VipProductCashierV2(
    val productId: String,
    val externalProductId: String,
    val isIntroducePriceAllowed: Boolean?,
    val introducePrice: IntroducePrice?,
    val pkTitleShow: List<SubscriptionTitleShow>?,
    val pkUpperShow: String?,
    val pkAmountShow: String?,
    val pkLowerShow: String?,
    val pkButtonShow: String?,
    val introducePriceShow: String?,
    val pkRightShow: ArrayList<PkRightShow>?,
    /**
     * 我的-订阅-title(数组)
     */
    val pkMineTitleShow: List<PkMineTitleShow>?,
    /**
     * 我的-订阅-button
     */
    var pkMineButtonShow: String,
    /**
     * 需要渲染的图标，图标顺序 1 为最左边图标，依次向右
     */
    val pkIconShow: String?,
    /**
     * 替换后的点状文案，挂件渲染的文案(带有htmlTag标签，不包含图标，需要替换掉${icon}-${order})
     */
    var pkEntryShow: String?,
    /**
     * 显示在页面的最下方的长文案，带有htmlTag标签，需要替换掉例如${icon}-${order}
     */
    var pkBottomIconShow: String?,

    /**
     * true 当前资源位选中的商品
     */
    val selectItem: Boolean

)
