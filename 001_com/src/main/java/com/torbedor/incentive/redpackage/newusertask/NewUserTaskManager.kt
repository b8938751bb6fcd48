/*
 * Decides when the new-user reward dialog may appear and starts loading its data. The first and
 * most recent display days are kept in an MMKV store. canShow reads them, applies the day rules
 * and rewrites them through save. Loading starts either from setShowDelay on its first call or
 * later from onResume, and both pass the stored listener to NewUserTaskVm.getData. The fields here
 * last for the process, so hasShowed and resumeCount start over on each new app run.
 */
package com.torbedor.incentive.redpackage.newusertask

import android.content.Context.MODE_PRIVATE
import com.tencent.mmkv.MMKV
import app.common.ActivityStack
import app.common.DateUtil
import com.torbedor.eva.web.bean.NewUserTaskInfo
import com.torbedor.incentive.redpackage.newusertask.vm.NewUserTaskVm
import com.torbedor.iReader.tools.LOG
import java.util.Date

object NewUserTaskManager {
    const val TASK_NAME = "new_user_task"
    private const val MMKV_CONFIG_NAME = "video_task"

    /**
     * 本次进入app生命周期是否展示过
     */
    private var hasShowed = false

    private var newUserTaskListener: NewUserTaskListener? = null

    private var resumeCount = 0

    /**
     * true：页面退回重载的时候展示
     */
    private var isDelay = true

    /**
     * Starts at -1 and becomes 1 on the first setShowDelay call. onResume only asks for data once
     * it is 1, and later setShowDelay calls return early.
     */
    private var toufangRequestStatus = -1

    private var newUserTaskVm = NewUserTaskVm()

    /**
     * Returns null until save has written a record; canShow treats null as a first-ever display.
     */
    private fun get(): NewUserTaskInfo? {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, MODE_PRIVATE)
            .decodeParcelable(TASK_NAME, NewUserTaskInfo::class.java)
    }

    /**
     * Stamps today as the latest display day but keeps any stored first day. The first day is
     * fixed by the first save and is not moved by later saves.
     */
    private fun save() {
        val lastTimestamp = DateUtil.getStartOfToday()
        var firstTimestamp = DateUtil.getStartOfToday()
        val info = get()
        if (info != null) {
            firstTimestamp = info.firstTimestamp
        }
        LOG.log(
            "NewUserTaskManager",
            "firstTimestamp : $firstTimestamp, lastTimestamp : $lastTimestamp"
        )
        val taskInfo = NewUserTaskInfo(lastTimestamp, firstTimestamp)

        MMKV.mmkvWithID(MMKV_CONFIG_NAME, MODE_PRIVATE).encode(TASK_NAME, taskInfo)
    }

    /**
     * 今天未展示过，且不在首次展示的当天时可展示
     */
    fun canNewUserTaskShow(): Boolean {
        val info = get()
        if (info == null) {
            return true
        } else {
            val lastTimestamp = DateUtil.getStartOfToday()
            if (info.lastTimestamp == lastTimestamp) {
                return false
            } else {
                val between = DateUtil.getDaysBetween(
                    Date(info.firstTimestamp),
                    Date(lastTimestamp)
                )
                return between != 0
            }
        }
    }

    fun canShow(): Boolean {
        // 一次生命周期只展示一次，如果有展示过，不管有没有成功，在这次生命周期内都不展示
        hasShowed = true
        val info = get()
        if (info == null) {
            // First call ever: today is recorded as both the first and the last display day.
            save()
            return true
        } else {
            val lastTimestamp = DateUtil.getStartOfToday()
            LOG.log(
                "NewUserTaskManager",
                "firstTimestamp : ${info.firstTimestamp}, lastTimestamp : ${info.lastTimestamp} ,today : $lastTimestamp"
            )
            if (info.lastTimestamp == lastTimestamp) {
                return false
            } else {
                val between = DateUtil.getDaysBetween(
                    Date(info.firstTimestamp),
                    Date(lastTimestamp)
                )
                if (between == 0) {
                    return false
                } else {
                    LOG.log("NewUserTaskManager", "between : $between")
                    // Example: first shown on day D. On D+3, between is 3, so today is saved and
                    // true is returned. From D+7 onward, between only grows, so the result stays
                    // false.
                    if (between >= 7) {
                        return false
                    } else {
                        save()
                        return true
                    }
                }
            }
        }
    }

    fun onResume() {
        resumeCount++
        LOG.log(
            "NewUserTaskManager",
            "onResume : $resumeCount, isDelay: $isDelay, toufangRequestStatus: $toufangRequestStatus, hasShowed : $hasShowed"
        )
        // Needs at least two resumes, the request flag set to 1, no canShow check yet in this
        // process, and MainActivity on top of the stack.
        if (resumeCount >= 2 && toufangRequestStatus == 1 && !hasShowed && "com.torbedor.tv.MainActivity" == ActivityStack.getInstance()
                .topActivity.javaClass.name
        ) {
            newUserTaskVm.getData(newUserTaskListener)
        }
    }

    fun setListener(listener: NewUserTaskListener) {
        newUserTaskListener = listener
    }

    fun setShowDelay(isDelay: Boolean) {
        LOG.log(
            "NewUserTaskManager",
            "setShowDelay : $isDelay, toufangRequestStatus: $toufangRequestStatus"
        )
        // 收到请求不展示
        if (toufangRequestStatus == 1) return
        // 请求成功
        toufangRequestStatus = 1
        this.isDelay = isDelay
        // With delay off, data is requested at once, but only when MainActivity is on top.
        // Otherwise a later onResume can still request it, because the flag is now 1.
        if (!isDelay && "com.torbedor.tv.MainActivity" == ActivityStack.getInstance()
                .topActivity.javaClass.name
        ) {
            newUserTaskVm.getData(newUserTaskListener)
        }
    }

    /**
     * Skips every gate in this object; the caller decides when to fetch.
     */
    fun getDataFromServer(listener: NewUserTaskListener?) {
        newUserTaskVm.getData(listener)
    }

    /**
     * Callback handed to NewUserTaskVm.getData by each fetch path in this object.
     */
    interface NewUserTaskListener {
        fun show(newUserTaskBean: NewUserTaskBean)
    }
}
