/*
 * Holds one subscription offer as plain strings: a top tip, three numbered tips, the button text
 * and subScribedId.
 */
package com.torbedor.read.kt.subscribe.model

data class TSubscribeItem constructor(
    val tipTop: String,
    val tip1: String,
    val tip2: String,
    val tip3: String,
    val buttonTip: String,
    val subScribedId: String
)
