/*
 * Generic wrapper exposing a payload of type T through a single data field.
 */
package com.torbedor.read.kt.model

data class Data<T>(val data: T)
