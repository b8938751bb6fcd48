/*
 * Carries a payment status and payWay, plus optional JSON text from which a VIP success tip can be
 * read. status is compared against the three result codes defined in the companion.
 */
package com.torbedor.read.kt.model

import org.json.JSONObject

class EventPayResult(val status: Int, val payWay: Int) {
    /**
     * Assigned after construction; while it is null or blank, vipSuccessTip returns null.
     */
    var infoJson: String? = null

    companion object {
        const val SUCCESS = 0//支付结果：成功
        const val CANCEL = 1//支付结果：取消
        const val FAILED = 2//支付结果：失败

        const val INFO_TYPE = "infoType"
        const val INFO_TYPE_VIP_SUCCESS = "vipSuccessTip"
        const val INFO_TYPE_VIP_SUCCESS_TIP_KEY = "desc"
    }

    /**
     * 从 infoJson 中取出会员开通成功的提示文字，没有或解析失败时返回 null
     */
    val vipSuccessTip: String?
        get() {
            if (!infoJson.isNullOrBlank()) {
                try {
                    val json = JSONObject(infoJson)
                    if (INFO_TYPE_VIP_SUCCESS == json.optString(INFO_TYPE)) {
                        // If the desc key is missing, optString returns an empty string rather
                        // than null.
                        return json.optString(INFO_TYPE_VIP_SUCCESS_TIP_KEY)
                    }
                } catch (e: Exception) {
                }
            }
            return null
        }

    /**
     * Only SUCCESS counts as success, so CANCEL and FAILED both return false.
     */
    fun isSuccess() = status == SUCCESS
}
