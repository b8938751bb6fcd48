/*
 * Pairs one page of special items with that page's paging info.
 */
package com.torbedor.read.kt.model

import special.SpecialItem

data class SpecialDetail(
    val data: List<SpecialItem>,
    val page: PageInfo,
)
