/*
 * Serializable origin record; fromName is set after construction, defaulting to empty.
 */
package com.torbedor.read.kt.model

import java.io.Serializable

class FromPage(val from: String = "", val fromType: String = "", val fromId: String = "") : Serializable {
    var fromName: String = ""
}
