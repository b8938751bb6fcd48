/*
 * Groups an ongoing activity with a received prize; both may be null.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class ActivityPrizeInfo(val onGoingActivity: OnGoingActivity?, val receivePrize: ReceivePrize?)
