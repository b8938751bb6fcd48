/*
 * Book entry shown in the mission detail list, with item type 7.
 */
package com.torbedor.read.kt.model

data class ReadMissionDetailBookInfo(
    val book_id: String,
    val chapter_count: String,
    val fee_unit: String,
    val pic_url: String
) :
    BaseReadMissionDetailItem(7) {
}
