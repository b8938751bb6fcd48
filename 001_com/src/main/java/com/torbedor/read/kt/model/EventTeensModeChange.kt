/*
 * Holds the teens flag; isFirstChange starts false and is set separately.
 */
package com.torbedor.read.kt.model

/**
 * 青少年模式状态变化
 */
class EventTeensModeChange(val isTeens: Boolean){

    var isFirstChange = false
}
