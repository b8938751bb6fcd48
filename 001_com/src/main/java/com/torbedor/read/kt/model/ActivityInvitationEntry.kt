/*
 * Pairs an invitation's inviter and invitees data; either may be null.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class ActivityInvitationEntry(val inviter: ActivityInviter?, val invitees: ActivityInvitees?)
