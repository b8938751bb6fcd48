package com.torbedor.read.kt.chatstory.model

/**
 *  需要订阅/充值时发送的事件
 */
data class EBNeedPayEvent(val vipItem : String)
