/*
 * Builds and sends banner analytics events for the bookshelf, sign and recharge pages. Each event
 * model starts as an ad-type block with page number 1. The companion's tracking functions fill in
 * JSON content, the page arrival key and a timestamp, then hand the model to EventTracker. The
 * position-based overload picks the page, event name and block, then calls the item-based
 * overload, which does the sending.
 */
package com.torbedor.read.kt.statistic.model

import android.annotation.SuppressLint
import app.util.ActivityChecker
import com.torbedor.iReader.nativeBookStore.ui.view.BannerLayout
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalDataItem
import pg.EventTracker

class BannerEventModels(event: String, page: String, pageType: String, block: String, blockId: String) : EventModel() {

    var block_id = "none"

    var content = "none"

    var block_type = "none"

    init {
        eventName = event
        this.page = page
        this.page_type = pageType
        page_number = "1"
        this.block = block
        this.block_id = blockId
        block_type = "ad"
    }

    companion object {

        @JvmStatic
        fun attachBookShelfBannerPageCallback(bannerLayout: BannerLayout) {
            // Every page change of the banner reports a get_bookshelf_content event with the shown
            // item and its position.
            bannerLayout.setOnPageSelectedCallback { data, position ->
                @Suppress("SpellCheckingInspection")
                trackBookShelfBannerEvent("get_bookshelf_content", data, position)
            }
        }

        @SuppressLint("SpellCheckingInspection")
        @JvmStatic
        fun trackBannerEvent(
            event: String, bannerItem: BannerLayout.BannerItem?, cur: Int,
            page: String, pageType: String, block: String, blockId: String,
            contentType: String = "banner", contentKey: String? = null
        ) {
            // Null items, or items of any other type, are dropped silently and no event is sent.
            if (bannerItem != null && bannerItem is FloatViewAndBannerLocalDataItem) {
                val curBannerItem = bannerItem
                val eventModel = BannerEventModels(event, page, pageType, block, blockId)
                // The content key falls back to the item id when no contentKey is given, e.g. id
                // 42 gives key 42.
                eventModel.content = ContentParam.toJsonStr(
                    ContentParam(
                        bannerItem.img_url, cur,
                        contentKey ?: curBannerItem.id.toString(), contentType
                    )
                )
                // Links the event to the latest arrival on its page; unknown page types get an
                // empty key.
                val arriveKey = when (pageType) {
                    "recharge" -> EnterRechargeEventModel.s_page_arrive_key
                    "sign" -> EnterSignEventModel.s_page_arrive_key
                    "bookshelf" -> EnterBookShelfEventModel.s_page_arrive_key
                    else -> ""
                }
                eventModel.page_arrive_key = arriveKey
                eventModel.event_time = ActivityChecker.currentTimeOfType(3).toString()

                EventTracker.trackEvent(eventModel)


            }
        }

        /**
         * These prefixes are joined to a page suffix, e.g. click_ plus position 7 gives
         * click_recharge_content.
         */
        const val EVENT_PRE_TYPE_GET = "get_"
        const val EVENT_PRE_TYPE_CLICK = "click_"

        @JvmStatic
        fun trackBookShelfBannerEvent(event: String, bannerItem: BannerLayout.BannerItem?, cur: Int) {
            this.trackBannerEvent(
                event, bannerItem, cur,
                "书架", "bookshelf", "Top Banner", "top_banner"
            )
        }

        @JvmStatic
        fun trackBannerEvent(
            eventPre: String, item: FloatViewAndBannerLocalDataItem, pagePos: Int, contentType: String,
            contentId: String? = null
        ) {
            val event: String
            val page: String
            val pageType: String
            var block = "Top Banner"
            var blockId = "top_banner"
            // Position 6 is the sign page's middle banner and 7 is the recharge page; anything
            // else is the bookshelf, and both of those use the top banner.
            when (pagePos) {
                6 -> {
                    event = "${eventPre}sign_content"
                    page = "签到页"
                    pageType = "sign"
                    block = "Mid Banner"
                    blockId = "mid_banner"
                }
                7 -> {
                    event = "${eventPre}recharge_content"
                    page = "充值页"
                    pageType = "recharge"
                }
                else -> {
                    event = "${eventPre}bookshelf_content"
                    page = "书架"
                    pageType = "bookshelf"
                }
            }
            // The item's own dataIndex, not pagePos, is reported as the content position.
            trackBannerEvent(event, item, item.dataIndex, page, pageType, block, blockId, contentType, contentId)
        }

    }


}
