/*
 * Immutable category record with nullable text fields and an optional filter status list.
 */
package com.torbedor.read.kt.model

/**
 * pic_url is the only required string; big_pic_url and name default to empty strings.
 */
data class CategoryItemBean(val big_pic_url: String? = "",
                            val category_ids: String?,
                            val filter_status: List<FilterStatu>?,
                            val filter_tags: String?,
                            val id: Int,
                            val name: String? = "",
                            val order_id: Int,
                            val pic_url: String

)
