/*
 * Holds one popup or banner activity as delivered to the app, with its text, link, image, priority
 * and time window.
 */
package com.torbedor.read.kt.floatviewandbanner.model

/**
 * Only pop_template is nullable; the string fields default to empty when no value is supplied.
 */
data class FloatViewAndBannerData(
    //活动类型
    val act_type: Int,
    //活动id
    val id: Int,
    //弹窗模板类型
    val pop_template: Int?,
    //触发页面位置
    val position: List<Int>,
    //领取类型
    val receive_type: Int,
    //活动副标题
    val sub_title: String = "",
    //角标
    val tip: String = "",
    //活动标题
    val title: String = "",
    //跳转链接
    val native_url: String = "",

    val img_url: String = "",
    val priority: Int,
    val end_time: String = "",
    val start_time: String = ""
)
