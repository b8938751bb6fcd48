/*
 * Stores the popup items for one pop_template and position, along with the index last shown.
 * mergeData adds new or changed items from a batch for the same slot and re-sorts them by
 * ascending priority.
 */
package com.torbedor.read.kt.floatviewandbanner.model

import java.util.ArrayList

/**
 * 本地的活动、弹窗数据
 */
data class FloatViewAndBannerLocalData(
    val data: List<FloatViewAndBannerLocalDataItem>,
    var lastShowIndex: Int,
    val pop_template: Int,
    val position: Int
) {
    //合并新加入的或有变化的活动，并按优先级排序
    fun mergeData(newData: FloatViewAndBannerLocalData) {
        // A batch for a different template or position is ignored.
        if (pop_template != newData.pop_template || position != newData.position) return
        newData.data.forEach { newItem ->
            (data as? ArrayList<FloatViewAndBannerLocalDataItem>)?.let {
                it.find { oldItem ->
                    oldItem.id == newItem.id
                }?.let { smeOldData ->
                    if (!smeOldData.equals(newItem)) {
                        it.remove(smeOldData)
                    }else {
                        return@forEach
                    }
                }
                it.add(newItem)
                if (it.size >1) {
                    it.sortWith { o1, o2 -> compareValues(o1.priority ,o2.priority) }
                }
            }
        }
    }
}
