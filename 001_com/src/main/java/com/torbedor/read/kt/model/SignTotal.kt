/*
 * Sign-in total state; every field has a default, so it builds without arguments.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class SignTotal(
    // 签到总金额领取次数
    val signTotalAmount: Int = 0,

    // 签到总金额是否可以领取
    var isSign: Boolean = false,
)
