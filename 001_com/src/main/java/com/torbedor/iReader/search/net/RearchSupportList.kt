/*
 * Wraps the suggestion entries under the field suggestion, also protected by @Keep.
 */
package com.torbedor.iReader.search.net

import androidx.annotation.Keep

@Keep
data class RearchSupportList(val suggestion: List<RearchSupport>)
