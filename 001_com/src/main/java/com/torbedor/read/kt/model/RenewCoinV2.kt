/*
 * Describes one weekly or monthly card offer: its discounted price, display texts, day count and
 * gift coin amounts.
 */
package com.torbedor.read.kt.model

/**
 * Only discount has no default, so every constructor call must pass it.
 */
data class RenewCoinV2(
    /**
     * 折扣后实际价格
     */
    val actualDolar: Float = 0f,
    /**
     * 付费信息文案
     */
    val baseShowAmount: String? = "",
    /**
     * 天数
     */
    val days: Int = 0,
    val discount: Int,
    /**
     * 付费标识
     */
    val feeId: String? = "",
    /**
     * 0：周卡 1：月卡
     */
    val productType: Int = 0,
    /**
     * 折扣信息文案
     */
    val showAmount: String? = "",
    /**
     * 当天赠送书币
     */
    val showCurrentGiftAmount: Int = 0,
    /**
     * 每天赠送书币
     */
    val showEverydayGiftAmount: Int = 0,
    /**
     * 总共赠送书币
     */
    val showTotalGiftAmount: Int = 0
) {
    /**
     * Named values for productType; the default 0 equals PRODUCT_TYPE_WEEKLY.
     */
    companion object {
        const val PRODUCT_TYPE_WEEKLY = 0
        const val PRODUCT_TYPE_MONTHLY = 1

    }
}
