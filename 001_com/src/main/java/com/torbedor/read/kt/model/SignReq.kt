/*
 * Sign-in reward: amount, expiry length with its unit and multiple (default 1), plus remaining
 * make-up days.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class SignReq(
    val expireTime: Int,

    /**
     * 奖励金额
     */
    val prizeAmount: String,

    /**
     * 该奖励有效时间单位
     * 1.天
     */
    val expireDateUnit: Int,

    /**
     * 奖励过期时间倍数
     */
    var multiple:Int = 1,

    /**
     * 剩余补签天数
     */
    var surplusDays: Int
)
