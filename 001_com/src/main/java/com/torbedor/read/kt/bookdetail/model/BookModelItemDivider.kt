package com.torbedor.read.kt.bookdetail.model

data class BookModelItemDivider(
        val index: Int
) : IBookModelItem {
    /**
     * Type code 4 marks a divider row; index tells dividers apart.
     */
    override fun getType(): Int {
        return 4
    }
}
