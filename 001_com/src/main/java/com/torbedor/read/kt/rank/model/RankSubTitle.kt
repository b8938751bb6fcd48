/*
 * Holds an optional title string for a rank list subheading.
 */
package com.torbedor.read.kt.rank.model

data class RankSubTitle(
    val title: String?
)
