/*
 * Paged response body that pairs page info with a nullable list of recommended items.
 */
package com.torbedor.read.kt.model

data class RecommendByBooKBody(
    val page: Page2,
    val data:List<RecommendByBooKItem>?)
