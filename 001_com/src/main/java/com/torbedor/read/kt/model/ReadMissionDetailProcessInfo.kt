/*
 * Process step item with mutable status, passing 3 to BaseReadMissionDetailItem.
 */
package com.torbedor.read.kt.model

data class ReadMissionDetailProcessInfo(
    val content: String,
    val pic_url: String,
    val process_id: Int,
    var status: Int
) : BaseReadMissionDetailItem(3)
