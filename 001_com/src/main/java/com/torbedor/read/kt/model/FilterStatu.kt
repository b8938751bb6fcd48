/*
 * Pairs a filter name with a nullable status; data equality compares both.
 */
package com.torbedor.read.kt.model

data class FilterStatu(val name: String,val status : String?)
