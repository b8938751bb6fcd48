package com.torbedor.read.kt.model

/**
 * 更新书籍添加/移除书架后的状态
 */
class EventUpdateBookOnShelfStatus(val hasAdded: Boolean)
