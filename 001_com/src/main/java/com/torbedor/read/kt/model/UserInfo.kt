/*
 * Holds one user's account, wallet, coupon and VIP subscription data, and serves it as an entry in
 * a welfare list. toPersionalBean copies part of this data into a new PersionalBean.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.persional.model.PersionalBean
import com.torbedor.iReader.tools.Util
import com.torbedor.read.kt.subscribe.model.VipProductCashierList
import com.torbedor.read.kt.subscribe.model.VipSubscriptionInfoInMine

data class UserInfo(
    val ad_remain_count: Int,
    val avatar: String,
    val coin_amount: Int = 0,
    val name: String,
    val nick: String,
    var voucher_amount: Int = 0,
    val coupon_expire: Int,
    val coupon_total: Int,
    val create_time: String,
    val device: String,
    val email: String,
    val free_coins: Int,
    val has_bindings: Boolean,
    val level: Int,
    val login_ip: String,
    val phone: String,
    val reg_type: String,
    val status: String,
    val version_id: String,
    val third_bind_email: String,
    val recharge_voucher: Int,
    val cancelStatus: Int,
    val cancelCountDown: Int,
    var vip_subscription_info: List<VipSubscriptionInfoInMine>?,
    var vip_product_cashier_list: VipProductCashierList?
) : IWelfareListItem() {
    /**
     * Every UserInfo reports the fixed type code 1 as its welfare list item type.
     */
    override fun getType(): Int {
        return 1
    }


    /**
     * 转换为[PersionalBean]
     */
    fun toPersionalBean(): PersionalBean {
        // A new bean is built on each call. Only the fields set below are copied, so name, email,
        // phone, free_coins and the VIP lists are left out.
        val bean = PersionalBean()
        bean.setVouncherAmount(voucher_amount)
        // reg_type is held as text here, but the bean takes a number, so it is converted with
        // Util.parseInt.
        bean.setRegType(Util.parseInt(reg_type))
        bean.setStatus(status)
        bean.setVersionId(version_id)
        bean.setCoinAmount(coin_amount)
        bean.setNick(nick)
        bean.setLevel(level)
        bean.setImageAvatar(avatar)
        bean.setCouponExpire(coupon_expire)
        // coupon_total, not a separate expiry value, fills the bean's real coupon expire field.
        bean.setRealCouponExpire(coupon_total)
        bean.setHasBindings(has_bindings)
        bean.setRechargeVoucher(recharge_voucher)
        return bean
    }
}
