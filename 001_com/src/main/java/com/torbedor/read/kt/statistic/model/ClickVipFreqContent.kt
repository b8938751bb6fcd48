package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

open class ClickVipFreqContent : EventModel() {


    companion object {
        // 点击 VIP频道上点位上的按钮或链接时
        const val CONTENT_NAME = "content"
        const val CONTENT_TYPE = "content_type"

        const val CONTENT_ID = "content_id"

        const val CONTENT_NUMBER = "content_number"

        /**
         * Shared by every instance; only getClickFreqContent sets it, always to true, and nothing
         * in this class resets it.
         */
        var onClick = false

        /**
         * Each null argument leaves the matching defaults from init untouched, and a null content
         * yields an empty content string.
         */
        fun getClickFreqContent(
            pageEvent: PageEventParam?,
            blockEvent: BlockEventParam?,
            fromPage: FromPageParam?,
            content: ContentParam?
        ): ClickVipFreqContent {
            onClick = true
            var s = ClickVipFreqContent()

            pageEvent?.apply {
                s.page_type = this.page_type
                s.page_key = this.page_key.ifNull()
                s.page = this.page.ifNull()
                // Indices arrive zero-based and are stored one-based, so page_number 0 becomes
                // "1"; block_number below follows the same rule.
                s.page_number = (this.page_number + 1).toString()
            }
            blockEvent?.apply {
                s.block_id = this.block_id.ifNull()
                s.block_number = (this.block_number + 1).toString()
                s.block_type = this.block_type.ifNull()
                s.block = this.block.ifNull()

            }

            fromPage?.apply {
                s.from_page = this.fromPage.ifNull()
                s.from_page_key = this.fromPageKey.ifNull()
                s.from_page_type = this.fromPageType.ifNull()
            }

            s.content = ContentParam.toJsonStr(content)

            // Read again at build time so the click carries the VIP visit key that is current when
            // the factory runs.
            s.page_arrive_key = EnterVipEventModel.s_page_arrive_key
            return s
        }

    }

    var content: String? = ""


    var block_id = ""
    var block_number = ""

    var block_type = ""
    var position_type: String? = null
    var position_id: String? = null

    init {
        eventName = "click_vip_content"
        page_type = "vip"
        page = "VIP"
        pointId = "965"
        block = "none"
        position = "none"
        position_type = "none"
        position_id = "none"
        event_time = ActivityChecker.instance.currentTime().toString()
        // Captured when the object is constructed; the factory overwrites it with a fresh read of
        // the same key.
        page_arrive_key = EnterVipEventModel.s_page_arrive_key

    }
}
