/*
 * Holds a task's draw and reward flags; two of the four checks also require is_finished to be
 * true.
 */
package com.torbedor.read.kt.model

data class Status(
    var can_draw: Boolean,
    val is_canceled: Boolean,
    val is_drawed: Boolean,
    val is_finished: Boolean,
    var is_rewarded: Boolean
){
    fun statusCanDraw():Boolean{
        return  can_draw
    }

     fun statusFinished():Boolean{
        return is_finished
    }

    /**
     * A reward flag on an unfinished task still yields false.
     */
    fun statusRewarded():Boolean{
        return is_rewarded && is_finished
    }

    fun statusReadTaskCanDraw():Boolean{
        return can_draw && is_finished
    }
}
