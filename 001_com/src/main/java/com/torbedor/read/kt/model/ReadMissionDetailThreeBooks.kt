/*
 * Wraps a nullable book list, passing 7 to BaseReadMissionDetailItem.
 */
package com.torbedor.read.kt.model

data class ReadMissionDetailThreeBooks(val books:List<ReadMissionDetailBookInfo>?) : BaseReadMissionDetailItem(7)
