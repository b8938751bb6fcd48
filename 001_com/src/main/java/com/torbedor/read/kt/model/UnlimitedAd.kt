/*
 * Ad settings where every field has a default; poll count and interval are strings, and order
 * lists names separated by commas.
 */
package com.torbedor.read.kt.model

data class UnlimitedAd(
    val firstGroupCount: Int = 6, //第一组广告数量
    val id: String = "", // 广告id（string）
    val order: String = "video_ad,insert_ad",//:广告顺序
    val pollCount: String = "1", //:轮询次数
    val pollInterval: String = "0" //:轮询间隔
 )
