/*
 * Tracks which reward prompt currently holds the screen, using the numeric constants as priorities
 * where a larger number wins. canShow asks before showing, addCountPos claims the slot, and
 * removeCurPos frees it; each change is also published to the CURR_POS live data.
 */
package com.torbedor.incentive.redpackage.goldegg.videoAgain

import android.util.Log
import livedata.LiveDataManager
import com.torbedor.iReader.tools.LOG

object CountDownHelper {

    const val VIDEO_INSERT = 1//中插
    const val NEW_USER_DIALOG = 2//全局弹窗
    const val VIDEO_UNLOCK = 3//书籍解锁
    const val VIDEO_AGAIN = 4//再看一次

    const val CURR_POS = "CURR_POS"
    /**
     * -1 means no prompt is showing, so any of the constants can be shown.
     */
    var curPos = -1//当前显示

    fun canShow(pos: Int): Boolean {
        // The comparison is strict: with VIDEO_UNLOCK (3) showing, VIDEO_AGAIN (4) passes but
        // another 3 is refused.
        if (pos > curPos) {//大于还可以
            LOG.d(
                "Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK",
                "优先级高，可以显示" + pos + ",大于当前" + curPos
            )
            return true
        }
        LOG.d(
            "Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK",
            "优先级低，不可以显示" + pos + ",小于当前" + curPos
        )
        return false
    }

    fun addCountPos(pos: Int) {
        // Only ever raises the current value; a lower or equal pos is ignored and not published.
        if (pos > curPos) {
            LOG.d("Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK", "全局弹窗，解锁，中插，当前显示:$pos")
            curPos = pos
            LiveDataManager.getInstance().getLiveData(CURR_POS).setValue(curPos)
        }
    }

    fun removeCurPos() {
        LOG.d(
            "Z_VIDEO_AGAIN_Z_VIDEO_UNLOCK",
            "移除当前:${curPos}," + Log.getStackTraceString(Throwable())
        )
        // Resets unconditionally, whichever prompt called it.
        curPos = -1
        LiveDataManager.getInstance().getLiveData(CURR_POS).setValue(curPos)
    }

}
