/*
 * Pairs an inviter with invitees, and either of them may be null.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class InvitationEntry(
        var inviter: Inviter?,
        var invitees: Invitees?
)
