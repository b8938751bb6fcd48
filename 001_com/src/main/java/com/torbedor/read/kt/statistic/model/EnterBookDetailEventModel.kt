/*
 * Turns a loaded book detail into a page-show event for the book detail page, copying author,
 * counts, score and prices into string fields. Fields with no source stay "none", and tags become
 * a comma-joined category. setPageArriveKey stamps a fresh millisecond key on the event and also
 * stores it in the companion field, where other code can read it for the same page visit.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.read.kt.model.BookDetail

class EnterBookDetailEventModel(book: BookDetail) : EventModel() {

    var author_name = "" //作者名称
    var book_type = "" // 书籍类型：完结/连载
    var like_num = "" // 书籍点赞数量
    var chapter = "" // 总章节数
    var word_num = "" // 总字数
    var cp_name = "" // 出版社信息
    var update = "" // 更新状态
    var book_id = "" // 书籍ID
    var book_name = "" // 书籍名称
    var marking_price = "" // 原价
    var discount_rate = "" // 书籍折扣率
    var is_listen = "" // 是否有听书功能
    var read_num = "" // 阅读人数
    var price = "" // 售价
    var review_score = "" // 书籍评分
    var popularity = "" // 人气值
    var category = "" // 分类

    override fun isPageShowEvent() = true

    init {
        author_name = book.getAuthorString()
        book_type = if (book.is_complete) "完结" else "连载"
        like_num = "none"
        chapter = book.chapter_count.toString()
        word_num = book.word_count.toString()
        cp_name = book.publisher
        update = book.getStatus()
        book_id = book.id.toString()
        marking_price = "none"
        book_name = book.name
        discount_rate = book.getPriceDiscountRate().toString()
        is_listen = "none"
        read_num = "none"
        price = "none"
        review_score = book.score.toString()
        popularity = book.popular_count.toString()
        category = "none"
        // When tags are null, category stays "none"; an empty tag list gives an empty string.
        book.tags?.run {
            category = joinToString(",")
        }

        eventName = "enter_Bookdetail_Page"
        pointId = "640"
        page = "书籍详情页"
        page_type = "bookdetail"
        page_key = book.id.toString()
        val priceInfo = book.getPriceInfo()

        // getPriceInfo is read at index 0 for the original price and index 1 for the sale price,
        // so it needs at least two entries. A blank entry takes the other's value, e.g. ["",
        // "9.9"] sets both marking_price and price to "9.9".
        marking_price = if (priceInfo[0].isBlank()) priceInfo[1] else priceInfo[0]
        price = if (priceInfo[1].isBlank()) priceInfo[0] else priceInfo[1]
    }


    /**
     * The shared companion key is updated first, so this event and the companion hold the same
     * timestamp.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    /**
     * Set once when the class is first loaded, and unchanged until setPageArriveKey runs.
     */
    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()
    }
}
