/*
 * Describes one activity item: an optional box and popup plus integer countdowns, ids and a target
 * type, each fixed at construction.
 */
package com.torbedor.read.kt.opt.activity.model

data class OptActivityItemBean(val box: OptBoxBean?,
                               val clearCountdown: Int,
                               val id: Int,
                               val itemKey: String?,
                               val popup: OptActivityPopupBean?,
                               val remindCountdown: Int,
                               val targetType: Int,
                               val realBoxId: Int)
