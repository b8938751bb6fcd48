/*
 * Sign-in data pairing one SignActivity with an optional list of SignDate entries.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class NewSignInfo(
    val signActivity: SignActivity,
    val signDateList: ArrayList<SignDate>?
)
