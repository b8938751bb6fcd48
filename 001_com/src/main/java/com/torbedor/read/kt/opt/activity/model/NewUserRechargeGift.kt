/*
 * One gift entry pairing a reward type and value with an id and a product id.
 */
package com.torbedor.read.kt.opt.activity.model

data class NewUserRechargeGift(
    val rewardValue: Int,
    val id: Int,
    val productId: String,
    val rewardType: Int
)
