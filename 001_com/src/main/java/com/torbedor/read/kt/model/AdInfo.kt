/*
 * Holds only a show flag, which is false unless given to the constructor.
 */
package com.torbedor.read.kt.model

class AdInfo constructor(val isShow: Boolean = false)
