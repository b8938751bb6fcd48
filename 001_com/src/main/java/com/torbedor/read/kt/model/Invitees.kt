/*
 * Holds one invitee's invitation and recharge progress.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class Invitees(
    val countDown: Long,
    val invitedAmount: Int,
    val isCompleteInvitation: Int,
    var isCompleteRecharge: Int? = 0, // 是否完成首充
    var invitedAllAmount: Int = 0,
    var actId: String?,
    var rechargeAmount: Int = 0
) {
    fun canShow(): Boolean {
        // Shows only while the invitation is complete, first recharge isn't (null counts as not
        // done), and countDown is still positive.
        return isCompleteInvitation == 1 && isCompleteRecharge != 1 && countDown > 0
    }
}
