/*
 * Describes a payment-success event with order, fee, recharge, amount and book details. The
 * companion maps a purchase-type string and a free-trial flag to ints. getFbPaySuccess creates an
 * instance, copies the arguments in, and replaces null or blank book fields with none. The order,
 * fee, recharge and amount values are stored as passed, so orderId may be null.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

import pg.EventTracker

class FbPaySuccess : EventModel(EventTracker.getLastEventModel()) {

    /**
     * 订单id
     */
    var order_id: String? = ""

    /**
     * 套餐费用id
     */
    var fee_id: String? = ""

    /**
     * 充值类型
     */
    var recharge_type: String? = ""

    /**
     * 购买类型 1：订阅，2：购买
     */
    var purchase_type = 1

    /**
     * 支付金额
     */
    var pay_amount: String? = ""

    /**
     * 书籍id
     */
    var book_id: String? = ""

    /**
     * 作者名称
     */
    var book_author: String? = ""

    /**
     * 书籍分类
     */
    var book_category: String? = ""

    /**
     * 书籍字数
     */
    var book_words: String? = ""


    /**
     * 订阅类型 1：试读, 2：包月
     */
    var is_free_trial = 0

    init {
        eventName = "fb_pay_success"
        event_time = ActivityChecker.now().toString()
    }

    companion object {

        const val SUB_TYPE_TRIAL = 1

        const val SUB_TYPE_SUBSCRIBE = 2

        const val PURCHASE_TYPE_SUB = 1

        const val PURCHASE_TYPE_PURCHASE = 2

        /**
         * Only the exact string subs maps to 1 (subscription); any other value maps to 2
         * (purchase).
         */
        fun getPurchaseType(type: String): Int {
            return if ("subs" == type) PURCHASE_TYPE_SUB else PURCHASE_TYPE_PURCHASE
        }

        /**
         * true gives 1 (trial) and false gives 2 (subscribe); the field's default of 0 is neither.
         */
        fun getFreeTryInt(isFreeTry: Boolean): Int {
            return if (isFreeTry) SUB_TYPE_TRIAL else SUB_TYPE_SUBSCRIBE
        }

        /**
         * 获取付费成功事件填充参数
         */
        fun getFbPaySuccess(orderId: String?, feeId: String, rechargeType: String, purchaseType: Int, payAmount: String, isFreeTrail: Int, bookId: String?, bookAuthor: String?, bookCategory: String?, bookWords: String?): FbPaySuccess {
            val fbPaySuccess = FbPaySuccess()
            fbPaySuccess.order_id = orderId
            fbPaySuccess.fee_id = feeId
            fbPaySuccess.recharge_type = rechargeType
            fbPaySuccess.purchase_type = purchaseType
            fbPaySuccess.pay_amount = payAmount
            fbPaySuccess.is_free_trial = isFreeTrail
            // Blank also covers whitespace-only text, so "  " is stored as none, the same as null.
            fbPaySuccess.book_id = if (bookId == null || bookId.isBlank()) "none" else bookId
            fbPaySuccess.book_author = if (bookAuthor == null || bookAuthor.isBlank()) "none" else bookAuthor
            fbPaySuccess.book_category = if (bookCategory == null || bookCategory.isBlank()) "none" else bookCategory
            fbPaySuccess.book_words = if (bookWords == null || bookWords.isBlank()) "none" else bookWords
            return fbPaySuccess
        }
    }
}
