/*
 * Full-screen incentive ad manager that, when a reward succeeds, adds the reward time set through
 * setRewardTime() to the stored full-screen task data. If no data is stored yet, it starts from an
 * empty record with time 0.
 */
package com.torbedor.incentive.redpackage.fullScreenUnlock

import android.util.Log
import com.torbedor.incentive.redpackage.IncentiveAdManager
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.FullScreenTaskData

class FullscreenAdManager : IncentiveAdManager() {
    var currentRewardTime = 0

    override fun onRewardSuccess() {
        super.onRewardSuccess()
        VideoTaskKVStorage.run {
            val fullscreenTaskData = this.getFullscreenTaskData()
            val newData = fullscreenTaskData?: FullScreenTaskData(0L, "")
            // For example, stored time 30 with currentRewardTime 15 is saved as 45.
            // setRewardTime() must run before the reward, or 0 is added.
            newData.time += currentRewardTime
            saveFullscreenTaskData(newData)
        }

    }

    override fun onRewardSuccessAtClose() {
        super.onRewardSuccessAtClose()
        Log.e("FullscreenAdManager", "onRewardSuccessAtClose")
    }

    override fun onRewardFailAtClose() {
        super.onRewardFailAtClose()
    }

    fun setRewardTime(rewardTime: Int) {
        currentRewardTime = rewardTime
    }
}
