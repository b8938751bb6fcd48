package com.torbedor.read.kt.model

/**
 * Carries a nullable Float; because it is a var, it can be replaced after construction.
 */
class EventReadRlign(var float: Float?) {
}
