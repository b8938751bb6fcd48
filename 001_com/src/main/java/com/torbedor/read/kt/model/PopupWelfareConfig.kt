/*
 * Holds a popup id plus a nullable type, title, description and tips text.
 */
package com.torbedor.read.kt.model

data class PopupWelfareConfig(
    val title: String?,
    val desc: String?,
    val tips: String?,
    val popId: Int,
    val popType: Int?)
