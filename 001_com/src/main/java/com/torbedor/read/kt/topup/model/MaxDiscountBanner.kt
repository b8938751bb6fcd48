/*
 * Holds whether to show the discount banner and the lowest price factor.
 */
package com.torbedor.read.kt.topup.model

import com.torbedor.iReader.app.APP
import com.torbedor.read.R
import jd.LanguageUtil

data class MaxDiscountBanner(
    var showBanner: Boolean = false,
    var maxDiscount: Float = 1f
) {
    fun getMaxDiscountStr(): String {
        // Only a factor strictly between 0 and 1 gives text: 0.75 becomes 100 - 75 = 25, which is
        // formatted into fee_discount_s, and the default 1 gives "".
        return if (maxDiscount > 0 && maxDiscount < 1) {
            String.format(
                LanguageUtil.locale,
                APP.getString(R.string.fee_discount_s),
                "${(100 - (maxDiscount * 100).toInt())}"
            )
        } else {
            ""
        }
    }
}
