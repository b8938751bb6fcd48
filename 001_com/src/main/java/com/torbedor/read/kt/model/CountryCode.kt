/*
 * Describes one country entry with three non-null strings; CommonConfigBean holds a list.
 */
package com.torbedor.read.kt.model

data class CountryCode(val code: String, val country: String, val country_code: String)
