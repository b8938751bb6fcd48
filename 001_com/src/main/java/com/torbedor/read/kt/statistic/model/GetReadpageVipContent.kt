/*
 * Builds the reading-page VIP block event from nullable book and chapter details. page_key falls
 * back to an empty string when bookid is null. Price and productId are packed into the content at
 * position 0.
 */
package com.torbedor.read.kt.statistic.model

class GetReadpageVipContent(
    book_type: String?,
    book_name: String?,
    chapter: String?,
    cid: String?,
    bookid: String?,
    productId: String?,
    price: String
) : EventModel() {

    val book_type: String?

    val book_name: String?

    val chapter: String?

    val cid: String?

    var content: String?

    init {
        this.book_type = book_type
        this.book_name = book_name
        this.chapter = chapter
        this.cid = cid
        eventName = "get_readpage_vip_block"
        page = "reading"
        page_type = "reading"
        page_key = bookid ?: ""
        page_number = "1"
        // content_type is the literal "googlepay" whatever product is passed.
        content = ContentParam.toJsonStr(ContentParam(price, 0, productId, "googlepay"))
    }

}
