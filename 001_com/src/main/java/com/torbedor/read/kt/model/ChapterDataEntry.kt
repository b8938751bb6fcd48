/*
 * Chapter name and content pair; both fields are nullable and can be reassigned.
 */
package com.torbedor.read.kt.model

data class ChapterDataEntry(var chapterContent: String?,
                            var chapterName: String?)
