/*
 * Holds one saved card token and its details as received.
 */
package com.torbedor.read.kt.topup.model

data class PayMaxCreditCard(
    val paymentTokenID: String?,
    val userId: String?,
    val tokenScope: String?,
    val paymentTokenExpiry: String?,
    val paymentTokenStatus: String?,
    val cardInfo: String,
    val brand: String?
) {
    val cardType: Int
        get() {
            if (brand == null) return 0
            // Checked in order, ignoring case, so "Visa Debit" gives 2. A brand containing several
            // names takes the first match, and null or unknown brands give 0.
            return if (brand.contains("MastCard", true)) {
                1
            } else if (brand.contains("VISA", true)) {
                2
            } else if (brand.contains("union", true)) {
                3
            } else if (brand.contains("jcb", true)) {
                4
            } else {
                0
            }
        }
}
