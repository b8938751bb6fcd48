/*
 * One search suggestion entry holding a type and a value; @Keep protects it from shrinking.
 */
package com.torbedor.iReader.search.net

import androidx.annotation.Keep

@Keep
data class RearchSupport(val type: String,val value: String)
