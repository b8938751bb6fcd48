/*
 * Holds a success flag as an integer, which defaults to zero when omitted.
 */
package com.torbedor.read.kt.model

data class SuccessfulInt(val successful: Int = 0)
