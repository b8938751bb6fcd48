/*
 * Immutable book detail record with author, pricing, type and language fields;
 * NewCommonBookItemBean carries it as its nullable ext.
 */
package com.torbedor.read.kt.model

/**
 * Every property is a non-null val; popular_count holds text while hot_count holds a number.
 */
data class NewBookExt(
                      val author: String,
                      val base_price: Int,
                      val book_type: Int,

                      val chapter_price_unit: Int,
                      val corner: Int,
                      val custom_pic: String,
                      val custom_title: String,
                      val fee_unit: Int,
                      val full_name: String,
                      val hot_count: Int,
                      val is_kr_forbid: Boolean,
                      val lang: Int,
                      val popular_count: String,
                      val price_per_unit: Int)
