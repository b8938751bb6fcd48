/*
 * Groups three config sections, each nullable, so a caller must handle any section being absent.
 */
package com.torbedor.read.kt.model

data class DotConfigBean(
        val book_shelf: BookShelf?,
        val ucenter_page: UcenterPage?,
        val delay_chapter_list: DelayChapterList?
)
