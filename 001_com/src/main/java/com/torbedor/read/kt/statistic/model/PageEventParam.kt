/*
 * Serializable holder of page identity. page_type is fixed once built and defaults to "freq"; the
 * other fields stay mutable.
 */
package com.torbedor.read.kt.statistic.model

import java.io.Serializable

data class PageEventParam(
    val page_type: String = "freq",
    var page_key: String? = "",
    var page: String? = "",
    var page_number:Int = 0
) : Serializable {

}
