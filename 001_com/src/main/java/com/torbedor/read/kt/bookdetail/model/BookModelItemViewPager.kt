/*
 * Item model wrapping a BookDetailItemViewModel and reporting view type 21.
 */
package com.torbedor.read.kt.bookdetail.model

import com.torbedor.read.kt.bookdetail.viewmodel.BookDetailItemViewModel

class BookModelItemViewPager(val viewModel: BookDetailItemViewModel) : IBookModelItem {
    override val type: Int get() {
        return 21
    }
}
