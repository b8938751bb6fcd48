package com.torbedor.read.kt.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 被邀请者
 */
@Keep
data class ActivityInvitees(val isNewUser: Boolean, val prizeAmount: Int, var isCompleteInvitation: Int, var actId: String?, var rechargeAmount: Int = 0) : Serializable
