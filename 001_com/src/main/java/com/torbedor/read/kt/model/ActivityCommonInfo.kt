/*
 * Groups nullable activity settings: two invitation entries, a recharge floating window and a
 * retention prize.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class ActivityCommonInfo(
    val invitationEntry: InvitationEntry?,
    val invitationEntry111: InvitationEntry?,
    val recharge_floatingwindow: FloatingWindow?,
    val toRetain: ActivityPrizeInfo?
)
