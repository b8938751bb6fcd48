/*
 * Pairs one Page with a list of TopUpCardItem entries.
 */
package com.torbedor.read.kt.model

data class TopUpCardBody(
    val page: Page,
    val data: List<TopUpCardItem>
)
