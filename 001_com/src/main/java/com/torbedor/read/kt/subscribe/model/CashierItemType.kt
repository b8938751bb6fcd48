/*
 * Items report an Int type, and two type codes are defined here as constants.
 */
package com.torbedor.read.kt.subscribe.model

interface CashierItemType{
    companion object {
         const val CASHIER_TYPE_CHARGE = 1
         const val CASHIER_TYPE_VIP = 2
    }
    fun getType():Int
}
