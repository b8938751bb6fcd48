/*
 * Pairs two AdOpenScreeConfigModelV2 entries, current and next, in one immutable record.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class AdOpenScreeConfigBeanV2(val current:AdOpenScreeConfigModelV2, val next: AdOpenScreeConfigModelV2)
