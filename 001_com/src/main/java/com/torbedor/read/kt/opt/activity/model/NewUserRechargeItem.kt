/*
 * One recharge item: an optional URL and a non-null list of gifts.
 */
package com.torbedor.read.kt.opt.activity.model

data class NewUserRechargeItem(
    val url: String?,
    val giftList:List<NewUserRechargeGift>
)
