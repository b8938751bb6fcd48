package com.torbedor.read.kt.model

import androidx.annotation.Keep

/**
 * 邀请者
 */
@Keep
data class ActivityInviter(val canInvite: Boolean, val linkUrl: String, val prizeAmount: Int)
