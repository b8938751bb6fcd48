/*
 * Wraps a single nullable id string as a value with data-class equality.
 */
package com.torbedor.read.kt.model

data class Operation(val id: String?)
