/*
 * Carries a non-null vipStatus Int and three nullable strings.
 */
package com.torbedor.read.kt.subscribe.model

data class SubscriptionTitleShow(
        val language: String?,
        val vipStatus: Int,
        val content: String?,
        val imgUrl: String?
)
