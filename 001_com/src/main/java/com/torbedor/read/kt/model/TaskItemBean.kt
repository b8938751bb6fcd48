/*
 * Holds one task entry whose gift, op, status and target details may be null. Each helper searches
 * gift_list for the first gift whose type_id equals TYPE_VOUCHER, then reads that gift's id,
 * amount or picture URL. When the list is null or has no such gift, it falls back to a default
 * value.
 */
package com.torbedor.read.kt.model

data class TaskItemBean(
    val description: String,
    val display_name: String,
    val gift_list: List<Gift>?,
    val id: Int,
    val op_info: OpInfo?,
    val status: Status?,
    val target_info: TargetInfo?,
    val show_type: String,
) {

    companion object {
        const val TYPE_VOUCHER = 9047
        const val TYPE_ICOIN = 284
        const val TYPE_EXP = 530
    }

    fun getGiftId(): Int {
        val gift = gift_list?.find {
            it.type_id == TYPE_VOUCHER
        }
        // Returns 0 when no voucher gift exists.
        return gift?.gift_id ?: 0
    }

    fun getIVouchers(): String {
        val gift = gift_list?.find {
            it.type_id == TYPE_VOUCHER
        }
        return gift?.amount ?: ""
    }

    fun getIVouchersInt(): Int {
        val gift = gift_list?.find {
            it.type_id == TYPE_VOUCHER
        }
        // A missing amount parses "0", and a non-numeric amount such as "12.5" is caught, so both
        // give 0.
        return try {
            (gift?.amount ?: "0").toInt()
        } catch (e: Exception) {

            0
        }
    }

    fun getIVouchersPicUrl(): String {
        val gift = gift_list?.find {
            it.type_id == TYPE_VOUCHER
        }
        return gift?.pic_url ?: "https://"
    }
}
