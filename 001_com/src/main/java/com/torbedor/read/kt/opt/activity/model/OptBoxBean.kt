/*
 * Holds a box id with its integer amount and userAmount values.
 */
package com.torbedor.read.kt.opt.activity.model

data class OptBoxBean(
        val amount: Int,
        val id: Int,
        val userAmount: Int
)
