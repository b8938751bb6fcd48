/*
 * Describes one gift entry, whose gift_type picks its kind, and isBook and isCoupon sort it into
 * the book or coupon group. The sibling fields are vars, so they can be set after the object is
 * built.
 */
package com.torbedor.read.kt.model

data class GiftInfo(
        val btn_content: String?,
        val btn_receive: String?,
        val btn_unreceive: String?,
        val receive: Boolean, // 是否领取 false:未领取，true:已经领取
        val content: String?,
        val discount: String?,
        val expire_time: String?,
        // 礼包类型，取值见 GIFT_TYPE_* 常量
        val gift_type: Int,
        val id: Int,
        val img_url: String?,
        val key: String?,
        val native_url: String?,
        val sort: Int,
        val book_full_name: String?,
        val book_type: Int,
        var sibling: GiftInfo?,
        var isSibling: Boolean = false,
        var isSingle: Boolean = false
) {

    companion object {
        const val GIFT_TYPE_GIVE_BOOK = 1
        const val GIFT_TYPE_COUPON = 2
        const val GIFT_TYPE_RECOMMEND_BOOK = 4
        const val GIFT_TYPE_TOAST = 5
        const val GIFT_TYPE_JUMP = 6
        const val GIFT_TYPE_TOAST_JUMP = 7
    }

    /**
     * Both book kinds count here, so gift_type 1 or 4 gives true, while 5, 6 or 7 give false from
     * both checks.
     */
    fun isBook(): Boolean {
        return gift_type == GIFT_TYPE_GIVE_BOOK || gift_type == GIFT_TYPE_RECOMMEND_BOOK
    }

    fun isCoupon(): Boolean {
        return gift_type == GIFT_TYPE_COUPON
    }
}
