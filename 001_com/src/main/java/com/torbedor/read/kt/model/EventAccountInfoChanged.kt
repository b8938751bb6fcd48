/*
 * Immutable holder of one non-null UserInfo value, set when the object is constructed.
 */
package com.torbedor.read.kt.model

class EventAccountInfoChanged(val userInfo: UserInfo) {
}
