/*
 * Wraps a single non-null TapInfo, keeping the property name tap_info unchanged.
 */
package com.torbedor.read.kt.opt.activity.model

data class SignEnter(val tap_info: TapInfo)
