/*
 * Turns the StartPay payment event into a failure event with a code, a reason type and a product.
 * getPayFailureEvent acts as the factory. It creates a fresh PayFailure, whose init renames the
 * event and stamps the time, then fills the failure and inherited recharge fields from its
 * arguments and copies the current arrive key.
 */
package com.torbedor.read.kt.statistic.model

import app.util.ActivityChecker

class PayFailure : StartPay() {

    var pay_failure_code: String? = ""

    init {
        eventName = "pay_failure"
        event_time = "" + ActivityChecker.currentTime()
    }

    /**
     * This property is declared after the init block, so Kotlin assigns it only after init has
     * run, and init must not read it.
     */
    var pay_failure_type: String? = ""

    var product:String? = null

    companion object {
        /**
         * These are failure codes a caller can pass as failCode. The factory accepts any Int and
         * does not check it against them.
         */
        const val FAIL_CODE_SERVICE_DISCONNECTED = -1
        const val FAIL_CODE_FEATURE_NOT_SUPPORTED = -2
        const val FAIL_CODE_SERVICE_TIMEOUT = -3
        const val FAIL_CODE_SERVICE_UNAVAILABLE = 2
        const val FAIL_CODE_BILLING_UNAVAILABLE = 3
        const val FAIL_CODE_ITEM_UNAVAILABLE = 4
        const val FAIL_CODE_DEVELOPER_ERROR = 5
        const val FAIL_CODE_ERROR = 6
        const val FAIL_CODE_ITEM_ALREADY_OWNED = 7
        const val FAIL_CODE_ITEM_ITEM_NOT_OWNED = 8
        const val FAIL_CODE_ITEM_ITEM_SUBTYPE_UNAVAILABLE = 9
        const val FAIL_CODE_USER_CANCELED = 1

        /**
         * 创建支付失败的事件
         *
         * @param failCode    失败的错误码
         * @param failType    失败的原因类型
         * @param page        充值页
         * @param payAmount   支付金额
         * @param feeId       计费点 id
         */
        fun getPayFailureEvent(
            failCode: Int,
            failType: String?,
            type: String?,
            payAmount: String? = null,
            feeId: String?,
            page: String?,
            product :String?,
        ): PayFailure {
            // payAmount has a default but feeId after it does not, so only calls with named
            // arguments can leave payAmount out.
            val payFailure = PayFailure()
            // The code is stored as decimal text: FAIL_CODE_SERVICE_TIMEOUT (-3) becomes "-3".
            payFailure.pay_failure_code = failCode.toString()
            payFailure.pay_failure_type = failType
            payFailure.fee_id = feeId
            payFailure.pay_amount = payAmount
            payFailure.recharge_type = type
            payFailure.recharge_page = page
            payFailure.product = product
            // The key is read at call time, so the event keeps whatever arrive key was current
            // when it was built.
            payFailure.page_arrive_key = s_page_arrive_key
            return payFailure
        }

        // 支付失败的文本
        const val FAIL_TYPE_OTHER = "其他"

        const val FAIL_TYPE_TIMEOUT = "超时" //请求超时

        const val FAIL_TYPE_CANCEL = "cancel" //用户取消
    }
}
