/*
 * Builds the show_pay analytics record that lists the recharge methods a payment screen offered. A
 * caller can store the method list in the companion's rechargeList before asking for the event.
 * getShowPayEvent uses an explicitly passed list first and falls back to that stored one. Each
 * successful build clears the stored list, so it serves at most one event.
 */
package com.torbedor.read.kt.statistic.model

import com.torbedor.read.kt.topup.model.RechargeWayWrapV2
import app.util.ActivityChecker

class ShowPayEvent : EventModel() {

    var recharge_types: String? = ""
    var default_recharge_type: String? = ""
    var default_pay_amount: String? = ""
    var default_fee_id: String? = ""
    var recharge_page: String? = ""

    init {
        this.eventName = "show_pay"
        this.event_time = "" + ActivityChecker.now()
    }

    companion object {
        /**
         * This field is shared by all callers. isDefaultPayWay falls back to it only while it is
         * still set, before getShowPayEvent clears it.
         */
        var rechargeList: List<RechargeWayWrapV2>? = null

        fun getShowPayEvent(
            defaultAmount: String?,
            defaultFeeId: String?,
            page: String,
            list: ArrayList<RechargeWayWrapV2>?=null
        ): ShowPayEvent? {
            val eve = ShowPayEvent()
            val list = list ?: rechargeList
            // If both lists are null, or the chosen list is empty, no event is built and the
            // stored list is left as it was.
            if(list.isNullOrEmpty()) return null
            // Ids are joined with the default ", " separator, so ways with ids 1, 3 and 7 give "1,
            // 3, 7". The first of them becomes the default type on the next line.
            eve.recharge_types = list.joinToString(transform = {it.way.id.toString()})
            eve.default_recharge_type = list[0].way.id.toString()
            eve.default_pay_amount = defaultAmount
            eve.default_fee_id = defaultFeeId
            rechargeList = null
            eve.recharge_page = page
            return eve
        }
        /**
         * show_pay 事件 传入的rechargeList第一个参数
         */
        fun isDefaultPayWay(payWay: Int, list: List<RechargeWayWrapV2>?=null):Boolean{
            // With neither a passed list nor a stored one, the answer is false. An empty list also
            // gives false, because firstOrNull yields null.
            val list = list?: rechargeList ?: return false
            return list.firstOrNull()?.way?.id == payWay

        }
    }
}
