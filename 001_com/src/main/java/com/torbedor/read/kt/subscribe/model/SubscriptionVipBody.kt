/*
 * Groups a cashier list, subscription infos and an operation position.
 */
package com.torbedor.read.kt.subscribe.model

data class SubscriptionVipBody(
        val vip_product_cashier_list: VipProductCashierList,
        val vip_subscription_info: List<VipSubscriptionInfo>,
        val operation_rec_position: OperationRecPosition
){
        /**
         * True when vip_subscription_info has at least one entry; an empty list gives false.
         */
        fun isShowSubscribed():Boolean{
                return vip_subscription_info.isNotEmpty()
        }
}
