/*
 * Builds the show event for the reading page from the book id, name, type and tg passed to
 * BaseReadModels, then sets its event name and point id. The extra fields start empty, except
 * is_deep_link, which starts as "2", and callers may set them afterwards.
 */
package com.torbedor.read.kt.statistic.model

/**
 * 阅读页 展现事件
 */
class EnterReadPage : BaseReadModels {
    companion object {
        var s_page_arrive_key: String = System.currentTimeMillis().toString()
    }

    var is_first = ""       //是否首次打开
    var progress = ""       //阅读进度
    var is_deep_link = "2"     //是否深度链接
    var deep_link = ""         //深度链接地址
    var error_msg = ""
    var error_code = ""

    constructor(book_id: String, book_name: String, book_type: String, tg: String) : super(book_id, book_name, book_type, tg) {
        eventName = "enter_Read_Page"
        pointId = "642"
    }

    /**
     * Replaces the key shared by all EnterReadPage instances, so later reads of s_page_arrive_key
     * see this visit.
     */
    override fun setPageArriveKey() {
        s_page_arrive_key = System.currentTimeMillis().toString()
        page_arrive_key = s_page_arrive_key
    }

    override fun isPageShowEvent(): Boolean {
        return true
    }
}
