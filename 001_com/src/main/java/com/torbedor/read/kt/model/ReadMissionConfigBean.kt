/*
 * Describes a read mission entry that can serve as a banner item.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout

data class ReadMissionConfigBean(
    val id: String,
    val image_url: String,
    val jump_url: String,
    val jump_url_after_start: String,
    val jump_url_before_start: String,
    val mission_id: String,
    val name: String
) : BannerLayout.BannerItem {

    /**
     * Supplies image_url, not any of the jump URLs, as the URL BannerLayout.BannerItem asks for.
     */
    override fun getUrl(): String {
        return image_url
    }
}
