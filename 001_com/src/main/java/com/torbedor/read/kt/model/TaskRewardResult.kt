/*
 * Pairs a task id and list position with ad and success flags.
 */
package com.torbedor.read.kt.model

class TaskRewardResult (
    val taskId:Int,
    val position:Int,
    val isAd:Boolean,
    val successful:Boolean,
)
