/*
 * Holds one immutable task record: prize, recharge, retention, countdown and reading-motivation
 * prompt texts, plus a numeric id, activity id and stage; @Keep stops code shrinkers from removing
 * it.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class Task(
    val prizeArrivalRedPacketText: String,
    val rechargeText: String,
    val prizeKey: String,
    val prizeArrivalButtonText: String,
    val prizeArrivalText: String,
    val countDownButtonText: String,
    val id: Int,
    val retainText: String,
    val activityId: Int,
    val retainButtonText: String,
    val readMotivationWindowText: String,
    val personRechargeText: String,
    val readMotivationButtonText: String,
    val stage: Int
)
