/*
 * Carries one invitation result with its prize, countdown and activity id.
 */
package com.torbedor.read.kt.model

import android.os.SystemClock
import androidx.annotation.Keep

@Keep
data class InvitationResultEntry(
        val desc: String,
        val prizeAmount: Int,
        val countDown: Long,
        var actId: String?,
        var rechargeAmount: Int = 0
) {
    /**
     * Reads the boot-based clock when the object is built, and because it sits outside the
     * constructor, equals ignores it and copy() reads the clock anew.
     */
    var timeTemp:Long = SystemClock.elapsedRealtime()


}
