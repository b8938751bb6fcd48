/*
 * Holds a user's coupon, icoin, recharge and activity fields, and checks one specific pair of
 * consume statuses.
 */
package com.torbedor.read.kt.model

data class UserBodyV2(
    val coupon_consume_status: Int,
    val icoin_consume_status: Int,
    val recharge_count: Int,
    val is_login: Boolean = false,// 是否登录
    val login_type : String = "", // 登入方式
    val is_read : Boolean = false,// 是否阅读
    val is_voucher : Boolean = false,// 是否领券
    val is_recharge : Boolean = false,// 是否充值
    val is_purchase : Boolean = false,// 是否购书
    val create_time : String? = ""// 激活时间
) {
    /**
     * True only when the statuses are exactly 1 and 0; for example, coupon 1 with icoin 2 gives
     * false.
     */
    fun isConsumeVoucherOnly() = coupon_consume_status == 1 && icoin_consume_status == 0
}
