/*
 * Pairs a list of ChapterBean entries with the PageInfoBean that describes the page they belong
 * to.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.iReader.nativeBookStore.model.ChapterBean
import com.torbedor.iReader.nativeBookStore.model.PageInfoBean

data class BookChapterListBean(val data: List<ChapterBean>, val page: PageInfoBean)
