/*
 * Wraps the list of batch-purchase options and can drop the single-chapter ones for display.
 */
package com.torbedor.read.kt.batchBuyView.model

data class BatchBuyItemList(
    val discountInfo: List<BatchBuyItem>,
) {
    /**
     * 过滤掉批量购买集数是1的选项
     */
    fun removeChapterCountOne(): List<BatchBuyItem> {
        // Filters only when there are several options, so [1, 10, 50] chapters becomes [10, 50],
        // while a lone [1] is returned unchanged.
        return if (discountInfo.size > 1) {
            val filterList = ArrayList<BatchBuyItem>()
            discountInfo.forEach {
                if (it.chapterCount > 1) {
                    filterList.add(it)
                }
            }
            filterList
        } else {
            discountInfo
        }
    }
}
