/*
 * Immutable holder for four integer settings and one ad id string.
 */
package com.torbedor.read.kt.model

import androidx.annotation.Keep

@Keep
data class AdOpenScreeConfigBean(val displayCount:Int,val hotStartLimitTime:Int,val displayTime:Int,val openScreenTimeOut:Int,val google_adId_android:String)
