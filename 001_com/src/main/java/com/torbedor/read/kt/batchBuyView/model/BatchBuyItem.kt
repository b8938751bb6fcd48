/*
 * Holds one batch-purchase option: chapter count, discount, selection flag and id.
 */
package com.torbedor.read.kt.batchBuyView.model

data class BatchBuyItem(
    val isSelected: Int,
    val discount: Float,
    val chapterCount: Int,
    val id: Int
)
