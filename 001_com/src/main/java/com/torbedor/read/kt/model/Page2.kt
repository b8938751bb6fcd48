/*
 * Holds the same four paging counts as Page, with camel-case names and no Serializable.
 */
package com.torbedor.read.kt.model

data class Page2(val currentPage: Int, val pageSize: Int, val totalRecord: Int, val totalPage: Int)
