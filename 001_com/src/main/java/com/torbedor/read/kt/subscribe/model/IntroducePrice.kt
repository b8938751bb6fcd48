/*
 * Pairs a currency string with a Float price amount.
 */
package com.torbedor.read.kt.subscribe.model

data class IntroducePrice(
    val currency: String,  //币种
    val amount: Float,   //价格
)
