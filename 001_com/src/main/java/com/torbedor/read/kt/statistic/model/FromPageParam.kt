/*
 * Serializable holder for where a page was opened from; each of its three fields defaults to an
 * empty string.
 */
package com.torbedor.read.kt.statistic.model

import java.io.Serializable

class FromPageParam(
    // 来源
    var fromPage: String? = "",
    // 来源页面类型
    var fromPageType: String? = "",
    // 来源页面key
    var fromPageKey: String? = ""
) : Serializable
