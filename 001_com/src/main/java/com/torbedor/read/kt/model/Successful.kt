/*
 * Holds one success flag, which defaults to false when no value is given.
 */
package com.torbedor.read.kt.model

data class Successful(val successful: Boolean = false)
