/*
 * Shows a gold-coin task counter (progress over total) and advances it as circles pass, saving the
 * task through VideoTaskKVStorage after each change. setGoldTaskInfo seeds the counter and its
 * visibility, and show re-checks visibility. updateCoinProcess reloads the stored task and adds
 * one step per call. When the next step would reach the total, it opens the gold float through
 * redPackageProvider and restarts progress at zero. Visibility also depends on
 * AllVideoTaskManager.goldTaskCanShow, which can itself switch the stored task off.
 */
package com.torbedor.incentive.redpackage.floatView

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.AllVideoTaskManager
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GoldTaskData

import app.common.AppContext

class GoldView constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private var tvCoinTotal: TextView? = null
    private var tvCoinProcess: TextView? = null
    private var goldTask: GoldTaskData? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // The layout is inflated with the application context and no parent, then added as the
        // only child. The view starts GONE until task data says otherwise.
        val inflate = LayoutInflater.from(AppContext.getApplication()).inflate(R.layout.gold_view, null)
        tvCoinTotal = inflate.findViewById(R.id.tv_coin_total)
        tvCoinProcess = inflate.findViewById(R.id.tv_coin_process)
        addView(inflate)
        visibility = GONE
    }


    @SuppressLint("SetTextI18n")
    private fun coinEnough(goldTaskData: GoldTaskData?): Boolean {
        // Completion is checked one step early. With coinTotal 3, the calls at progress 0 and 1
        // return false. The call at progress 2 (2 + 1 >= 3) opens the float and resets progress to
        // 0, so the counter never displays 3.
        if ((goldTaskData?.coinProcess ?: 0) + 1 >= (goldTaskData?.coinTotal ?: 0)) {
            showGoldFloatView()
            goldTaskData?.coinProcess = 0
            tvCoinProcess?.text = "0"
            VideoTaskKVStorage.saveGoldTaskData(goldTaskData)
            return true
        }
        return false
    }

    /**
     * 设置数据
     */
    @SuppressLint("SetTextI18n")
    fun setGoldTaskInfo(goldTaskData: GoldTaskData?, currentCircle: Int) {
        Log.e("GoldView", "setGoldTaskInfo currentCircle====${currentCircle}")
        goldTask = goldTaskData

        // The view is visible only when data exists, has a task and goldTaskCanShow agrees. A
        // currentCircle of 1 restarts both progress and circle before saving.
        val show = goldTaskData != null && goldTaskData.hasTask
        var visibility = if (show) View.VISIBLE else View.GONE
        val canShow = AllVideoTaskManager.goldTaskCanShow()
        visibility = if (canShow) visibility else View.GONE
        if (currentCircle == 1) {
            goldTaskData?.coinProcess = 0
            goldTaskData?.currentCircle = 0
        }
        tvCoinProcess?.text = "${goldTaskData?.coinProcess}"
        tvCoinTotal?.text = "${goldTaskData?.coinTotal}"
        this.visibility = visibility
        VideoTaskKVStorage.saveGoldTaskData(goldTaskData)
    }

    fun show() {
        val goldTaskData = VideoTaskKVStorage.getGoldTaskData()
        val show = goldTaskData != null && goldTaskData.hasTask
        // goldTask must already be set by setGoldTaskInfo or updateCoinProcess, even though
        // hasTask is read from the stored copy.
        if (show && goldTask != null && AllVideoTaskManager.goldTaskCanShow()) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateCoinProcess(currentCircle: Int) {
        Log.e("GoldView", "updateCoinProcess:${currentCircle}")
        goldTask = VideoTaskKVStorage.getGoldTaskData()
        goldTask?.let {
            it.currentCircle = currentCircle
        }
        // gone is true while the view is not GONE. The early return below therefore covers a
        // hidden view, a missing task, or a rewardedCount at or above rewardLimitCount.
        val gone = visibility != GONE;
        val hasTask = goldTask != null && goldTask!!.hasTask;
        val allowRewardCount = goldTask?.rewardLimitCount ?: -1
        if (!gone || !hasTask || allowRewardCount <= (goldTask?.rewardedCount ?: 0)) {
            VideoTaskKVStorage.saveGoldTaskData(goldTask)
            return
        }
        Log.e("GoldView", "coinEnough befor")

        if (!coinEnough(goldTask)) {
            // Progress is frozen while the gold float or the reward view is up, but the new
            // currentCircle is still saved.
            val isShowing = FloatManagerProxy.isShowing("gold_float_view")
            if (isShowing) {
                VideoTaskKVStorage.saveGoldTaskData(goldTask)
                return
            }
            if (goldTask!!.goldRewardViewShowing) {
                VideoTaskKVStorage.saveGoldTaskData(goldTask)
                return
            }
            goldTask!!.coinProcess = goldTask!!.coinProcess + 1
            tvCoinProcess?.text = "${goldTask?.coinProcess}"
            VideoTaskKVStorage.saveGoldTaskData(goldTask)
        }
    }

    private fun showGoldFloatView() {
        redPackageProvider().setGoldFloat(context, 1)
    }
}
