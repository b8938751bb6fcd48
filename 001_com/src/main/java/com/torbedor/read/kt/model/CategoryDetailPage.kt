/*
 * Paging state; only current_page and page_count can change after construction.
 */
package com.torbedor.read.kt.model

data class CategoryDetailPage(
        val record_count: Int = 10,
        var current_page: Int = 1,
        val current_size: Int = 10,
        var page_count: Int = 1
)
