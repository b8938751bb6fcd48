/*
 * Paging state for a list: current position, page size and record and page totals.
 */
package com.torbedor.read.kt.rank.model

data class PageBody(
        val currentPage: Int,
        val totalRecord: Int,
        val pageSize: Int,
        val totalPage: Int)
