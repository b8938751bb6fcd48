package com.torbedor.read.kt.model

// 显示通用直显弹窗
class EventShowCommonPopup(val position: Int = 0)
