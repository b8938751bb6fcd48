/*
 * Describes a sign-in activity: re-sign count, rules, names, an id and a coin number.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class SignActivity(
    val reSignNum: Int,
    val signRule: textList,
    val reSignRule: String, //补签规则
    val actName: String,
    val subtitle: String,
    val id: Int,
    val coinNum: Int,
)
