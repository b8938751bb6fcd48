package com.torbedor.read.kt.model

data class PopupBean(
    val act_type: Int,
    val gift_info: MutableList<GiftInfo>?,
    val id: Int,
    val pop_template: Int?,
    val position: Int,
    val receive_type: Int,
    val sub_title: String? = "",
    val tip: String? = "",
    val title: String? = "",
    val native_url: String? = "",
    val img_url: String? = ""
) {

    // key of the first gift entry, or "" when there is none
    fun getBookId(): String {
        // An empty list yields null here, so the result falls back to "" instead of throwing.
        val first = gift_info?.takeIf { it.isEmpty().not() }?.get(0)
        return first?.key ?: ""
    }

    // pairs each unpaired book with the book that follows it; a book with no successor is marked single
    fun transformGiftList(): List<GiftInfo> {
        // Mutates the shared GiftInfo objects in place, so calling this again leaves earlier
        // pairings intact; a book already marked isSibling is skipped rather than paired again.
        return gift_info?.mapIndexed { index, giftInfo ->
            if (giftInfo.isBook() && giftInfo.sibling == null && !giftInfo.isSibling) {
                // Only the last entry can become single; a book followed by a non-book stays
                // unpaired and not single.
                if (gift_info.size > index + 1) {
                    val sibling = gift_info[index + 1]
                    if (sibling.isBook()) {
                        giftInfo.sibling = sibling
                        sibling.isSibling = true
                    }
                } else {
                    giftInfo.isSingle = true
                }
            }
            giftInfo
        } ?: emptyList()
    }
}
