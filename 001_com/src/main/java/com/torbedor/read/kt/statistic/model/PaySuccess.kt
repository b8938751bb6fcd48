/*
 * Builds the pay_success analytics event and keeps a short, newest-first list of purchase tokens
 * in preferences. tokenHasReportToken checks whether a token is already in that list, and
 * saveTokenToCache records a new one.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker
import com.google.gson.Gson
import com.torbedor.iReader.DB.SPHelper

class PaySuccess(val token: String) : StartPay() {

    // 销售SKU
    var product: String? = null

    companion object {
        const val MAX_CACHE_NUM = 5
        /**
         * Copies the arguments into a new event. page_arrive_key is read from StartPay when this
         * is called, so it reflects the latest value held there.
         */
        fun getPaySuccessEvent(
            token: String,
            type: String,
            payAmount: String? = null,
            feeId: String,
            page: String,
            product: String?
        ): PaySuccess {
            val paySuccess = PaySuccess(token)
            paySuccess.fee_id = feeId
            paySuccess.pay_amount = payAmount
            paySuccess.recharge_type = type
            paySuccess.recharge_page = page
            paySuccess.product = product
            paySuccess.page_arrive_key = StartPay.s_page_arrive_key
            return paySuccess
        }

        /**
         * Reads the stored JSON list. Gson gives null for the empty default, so a fresh list is
         * made. With five stored as [a,b,c,d,e], saving f drops e and gives [f,a,b,c,d].
         * Duplicates are not filtered out.
         */
        fun saveTokenToCache(token: String) {
            val currentTokens = SPHelper.getInstance().getString("KEY_GOOGLE_FEE_TOKEN", "")
            var tokens = Gson().fromJson(currentTokens, ArrayList<String>().javaClass)
            if (tokens?.isNotEmpty() == true && tokens.size >= MAX_CACHE_NUM) {
                tokens.removeAt(tokens.size - 1)
            }
            if (tokens == null) {
                tokens = ArrayList()
            }
            tokens.add(0, token)
            val newTokens = Gson().toJson(tokens, ArrayList<String>().javaClass)
            SPHelper.getInstance().setString("KEY_GOOGLE_FEE_TOKEN", newTokens)
        }

        /**
         * Returns false when nothing is stored or the list is empty.
         */
        fun tokenHasReportToken(token: String): Boolean {
            val currentTokens = SPHelper.getInstance().getString("KEY_GOOGLE_FEE_TOKEN", "")
            val tokens = Gson().fromJson(currentTokens, ArrayList<String>().javaClass)
            if (tokens?.isNotEmpty() == true) {
                return tokens.contains(token)
            }
            return false
        }
    }

    /**
     * Runs after the StartPay constructor, so these values replace any that it set.
     */
    init {
        eventName = "pay_success"
        event_time = ActivityChecker.currentTime().toString()
    }
}
