/*
 * A divider item tagged with an index, reported as item type 4.
 */
package com.torbedor.read.kt.bookdetail.model

data class BookModelItemDivider(
        val index: Int
) : IBookModelItem {
    override val type: Int get() {
        return 4
    }
}
