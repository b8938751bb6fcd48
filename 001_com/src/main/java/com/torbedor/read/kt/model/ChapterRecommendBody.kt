/*
 * Pairs a nullable recommendation config with a replaceable list of recommended books.
 */
package com.torbedor.read.kt.model

data class ChapterRecommendBody(val conf: ChapterRecommendConfig?,
                                var data: List<RecommendBookItem>?)
