/*
 * Carries shared configuration: nullable lists and nested config objects, plus integer, boolean
 * and string page flags.
 */
package com.torbedor.read.kt.model

/**
 * Seven parameters have no default, so every construction must pass them; skip_rec_book defaults
 * to the string "0".
 */
data class CommonConfigBean(val country_code: List<CountryCode>?, val drm_timestamp: DrmTimestamp?, val lang_area: LangArea?, val red_dot: DotConfigBean?, var is_fb_page: Int = 0, var is_recharge_page: Int = 0, var sign_ad_count_down: Int?, var show_promo_code: Int?, val has_purchased_chapter: Int? = 0, val is_welfare_page: Int? = 0, val start_page: Int? = 0, val book_shelf_page_begin: Int = 0, val book_shelf_chapter_begin: Int = 0, val disable3DTurnPage: Boolean, val skip_rec_book: String? = "0")
