/*
 * Mutable series record of id, name and cover URL, each defaulting to an empty string.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

data class TvSeries(
    var id: String = "",
    var name: String = "",
    var cover_url: String = ""
)
