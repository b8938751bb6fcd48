/*
 * Carries target progress values such as current and user counts, quota, mode and stay time.
 */
package com.torbedor.read.kt.model

data class TargetInfo(
        val current: Int,
        val name: String,
        val quota: Int,
        val target_id: Int,
        val type_id: Int,
        val mode: Int,
        val stay_time: Int,
        val user_current: Int
)
