/*
 * Groups a popup's title, content, picture and button text; each may be null.
 */
package com.torbedor.read.kt.opt.activity.model

data class OptActivityPopupBean(val buttonContent: String?,
                                val content: String?,
                                val pic: String?,
                                val title: String?)
