/*
 * Ad report result; ad_type defaults to "video_ad" when the constructor omits it.
 */
package com.torbedor.read.kt.model

data class AdReportResultBody(
        //剩余次数
        val remain_count: Int,
        //广告类型
         val ad_type: String? = "video_ad"
        )
