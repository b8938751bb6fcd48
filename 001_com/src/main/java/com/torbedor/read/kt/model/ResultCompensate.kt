/*
 * Pairs a required integer code with a required string body.
 */
package com.torbedor.read.kt.model

data class ResultCompensate(
	val code: Int,
	val body: String
)
