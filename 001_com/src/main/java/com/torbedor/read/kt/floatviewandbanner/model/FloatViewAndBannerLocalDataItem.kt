/*
 * Holds one locally stored floating-view or banner entry and gives its image address to
 * BannerLayout through getUrl. The one-argument equals overload compares every constructor field
 * except isDeleted, so entries that differ only in their deleted flag count as the same content.
 */
package com.torbedor.read.kt.floatviewandbanner.model

import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout

data class FloatViewAndBannerLocalDataItem(
        val id: Int,
        val img_url: String = "",
        val native_url: String = "",
        val priority: Int,
        val start_time: String = "",
        val end_time: String = "",
        var isDeleted: Boolean = false,//是否已经被删除
        var title: String = "",
        val sub_title: String = ""
) : BannerLayout.BannerItem {
    /**
     * Declared in the body, so the generated equals, hashCode, copy and toString leave it out, and
     * so does the overload below.
     */
    var dataIndex: Int = 0//新增数据索引

    override fun getUrl(): String {
        return img_url
    }

    // Content comparison that ignores isDeleted
    fun equals(item: FloatViewAndBannerLocalDataItem?): Boolean {
        // A null argument gives false; the == operator still calls the generated equals(Any?),
        // which also compares isDeleted.
        return item?.let {
            this.id == it.id &&
                    this.img_url == it.img_url &&
                    this.native_url == it.native_url &&
                    this.priority == it.priority &&
                    this.start_time == it.start_time &&
                    this.end_time == it.end_time &&
                    this.title == it.title &&
                    this.sub_title == it.sub_title
        } ?: false
    }
}
