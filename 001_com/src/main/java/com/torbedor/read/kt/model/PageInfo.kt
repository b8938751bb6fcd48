package com.torbedor.read.kt.model

/**
 * 分页
 */
data class PageInfo(val totalPage: Int, val pageSize: Int, val currentPage: Int, val totalRecord: Int)
