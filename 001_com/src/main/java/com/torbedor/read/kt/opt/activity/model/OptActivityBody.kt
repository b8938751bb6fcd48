/*
 * Carries one activity's id, name, description, time strings and its item list, all but id
 * nullable.
 */
package com.torbedor.read.kt.opt.activity.model

data class OptActivityBody(val desc: String?,
                           val endTime: String?,
                           val id: Int,
                           val itemList: MutableList<OptActivityItemBean>?,
                           val name: String?,
                           val startTime: String?)
