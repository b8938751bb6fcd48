/*
 * Plain data holder for a reading mission's description, rule, notice, interval and title strings.
 */
package com.torbedor.read.kt.model

data class ReadMissionDescBean(
    val botton: String,
    val desc: String,
    val desc_info: String,
    val interval: String,
    val notice: String,
    val rule: String,
    val rule_info: String,
    val title_url: String
)
