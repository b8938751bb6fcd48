/*
 * Describes a page-show event for entering the new book detail page, filled from loose string
 * values instead of a book object. The companion factory copies each nullable argument into its
 * field and turns null into an empty string. Fields the factory does not set keep their "none" or
 * empty defaults. setPageArriveKey puts a new millisecond key on the event and also keeps it in
 * the companion for later reads.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class EnterBookDetailPage : EventModel() {
    /**
     * 跳转书籍详情页路径统计
     */

    var book_id = ""
    var book_name = ""
    var cp_name = "" //出版社
    var author_name = "" //作者名称
    var review_score = "" // 书籍评分
    var popularity = "" // 人气
    var comment_num = "" // 书评数
    var rank_type = ""
    var chapter = "" // 章节
    var category = "none"          //分类
    var word_num = "none" // 总字数
    var price = "none" // 售价
    var marking_price = "none" // 原价
    var discount_rate = "none" // 书籍折扣率
    var read_num = "none" // 阅读人数
    var like_num = "none" // 书籍点赞数量

    var is_deep_link = "2"  //书籍详情页是否通过深度链接进入
    var deep_link = ""  //深度链接地址
    override fun isPageShowEvent() = true

    init {
        eventName = "enter_Bookdetail_Page"
        page_type = "newbookdetail"
        page = "newbookdetail"
    }

    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    /**
     * The error fields start empty, and nothing in this class sets them.
     */
    var error_msg = ""
    var error_code = ""

    companion object {
        var s_page_arrive_key = System.currentTimeMillis().toString()

        /**
         * Builds the whole event in one call. is_deep_link is copied as given, and every other
         * null argument becomes "". The one exception is eventTime, which falls back to the
         * current time from ActivityChecker.
         */
        fun getEnterBookDetailPage(page_key: String?, bookId: String?, bookName: String?, cpName: String?, authorName: String?, score: String?, populartiy: String?, commentNum: String?, rankType: String?, chapter: String?, eventTime: String?,is_deep_link:String,deep_link:String?): EnterBookDetailPage {
            val enterBookDetailPage = EnterBookDetailPage()
            enterBookDetailPage.page_key = page_key ?: ""
            enterBookDetailPage.book_id = bookId ?: ""
            enterBookDetailPage.book_name = bookName ?: ""
            enterBookDetailPage.cp_name = cpName ?: ""
            enterBookDetailPage.author_name = authorName ?: ""
            enterBookDetailPage.review_score = score ?: ""
            enterBookDetailPage.popularity = populartiy ?: ""
            enterBookDetailPage.comment_num = commentNum ?: ""
            enterBookDetailPage.rank_type = rankType ?: ""
            enterBookDetailPage.chapter = chapter ?: ""
            enterBookDetailPage.event_time = eventTime ?: ActivityChecker.currentTime().toString()
            enterBookDetailPage.is_deep_link = is_deep_link
            enterBookDetailPage.deep_link = deep_link ?: ""
            return enterBookDetailPage
        }
    }
}
