/*
 * Keep-annotated data holder for one reading-time reward task entry.
 */
package com.torbedor.read.kt.opt.readtime

import androidx.annotation.Keep

@Keep
data class ReadTaskInSign(val step: Int, var readTimeConfig: Int, val amount: Int, var receiveStatus: Boolean,val awardKey:Any)
