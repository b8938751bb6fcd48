/*
 * Holds ad settings with a default for every field, so a partly filled instance still has values;
 * the remaining counts and several flags are var so they can change after creation.
 */
package com.torbedor.read.kt.model

/**
 * Default remaining counts equal the maximums (insert 30 of 30, video 30 of 30), and unlimited_ad
 * defaults to a new UnlimitedAd rather than null.
 */
data class AdConfigBean(
        val first_group_count: Int = 6,
        val max_ad_on_shelf: Int = 3,
        val max_insert_count: Int = 30,
        val max_video_count: Int = 30,
        val order: String? = "video,insert",
        var remain_insert_ad: Int = 30,
        var remain_video_ad: Int = 30,
        val start_chapter: Int = 5,
        var is_signed: Int = 0,
        var is_vip: Int = 0,
        val banner_type: Int = 0, // banner样式 是否探索页签分别样式 0：不分 1：分样式
        var is_banner: Int = 1,
        var show_ad_on_shelf: Int = 1,
        var start_screen: Int = 1,
        val poll_interval: Int = 1, // 竞价心跳轮询间隔
        val poll_count: Int = 1, // 心跳次数
        val unlimited_ad: UnlimitedAd? = UnlimitedAd()
)
