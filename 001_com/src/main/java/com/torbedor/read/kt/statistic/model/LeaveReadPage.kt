/*
 * Leave event for the reading page that reuses the BaseReadModels book fields and copies the
 * read-page arrive key. progress starts empty for the caller to fill.
 */
package com.torbedor.read.kt.statistic.model

class LeaveReadPage(book_id: String, book_name: String, book_type: String, tg: String) :
    BaseReadModels(book_id, book_name, book_type, tg) {

    var progress: String = ""

    init {
        this.eventName = "leave_Read_Page"
        this.pointId = "643"
        this.page_arrive_key = EnterReadPage.s_page_arrive_key
    }
}
