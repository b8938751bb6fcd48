/*
 * Describes one VIP purchase option whose numbers arrive as strings, and turns it into a
 * ChargeBean that carries its fee id, amounts and a reference back to this item.
 */
package com.torbedor.read.kt.model

import com.torbedor.iReader.nativeBookStore.model.ChargeBean
import java.io.Serializable
import app.util2.StringUtil

data class VipItem(
    val actual_amount_show: String?,
    val amount: String = "0",
    val botton: String?,
    val content: String?,
    val fee_id: String?,
    val name: String?,
    val sub_content: String?,
    val sub_name: String?,
    val order: String = "0",
    val is_recommend: Int = 0,
) : Serializable {
    /**
     * Parses on every read and throws NumberFormatException if order is not a plain integer; the
     * default "0" gives 0.
     */
    val orderInt get() = order.toInt()
    val isValid get() = StringUtil.isValid(fee_id)

    fun toChargeBean() = ChargeBean().also {
        it.mVipItem = this
        it.mIsRecommend = is_recommend
        it.mContent = name
        it.mRechargeType = 2
        it.mAmoutShow = actual_amount_show
        // Throws on non-numeric text; "12.5" becomes 12.5.
        it.mAmount = amount.toDouble()
        it.mFeeID = fee_id
    }
}
