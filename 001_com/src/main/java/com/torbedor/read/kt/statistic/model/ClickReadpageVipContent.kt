/*
 * Builds the event for a VIP purchase click in the reader; its content label is "googlepay_"
 * followed by the product id, e.g. "googlepay_p1".
 */
package com.torbedor.read.kt.statistic.model

class ClickReadpageVipContent(bookid:String?,productId:String?) : EventModel() {
    var  content:String?=null
    init {
        eventName = "click_readpage_vip_content"
        page ="reading"
        page_type ="reading"
        page_key =bookid ?:""
        page_number="1"
        val param=ContentParam("googlepay_"+productId,0,"purchase","button")
        content= ContentParam.toJsonStr(param)
    }
}
