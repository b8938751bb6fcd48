/*
 * Holds two nullable chapter counts, a start and an interval; callers must handle null.
 */
package com.torbedor.read.kt.model

data class ChapterRecommendConfig(val start_chapter: Int?,
                                  val interval_chapter: Int?)
