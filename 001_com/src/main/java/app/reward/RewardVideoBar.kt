/*
 * Shows the reward-video entry on the reading screen and sends taps either to a reward dialog or
 * to the welfare screen. The bar is hidden in onAttach and becomes visible only when onEvent
 * receives a RewardEvent whose type equals layoutId and which carries data. bindRewardInfo then
 * stores the info and sets the text, the icon and their alphas. How it shows the bar depends on
 * the remaining daily views and the hourly limit, and it tracks a show event. Taps and back
 * presses go through showRewardDialog, which lazily creates one dialog and reuses it until
 * onDestroy dismisses it.
 */
package app.reward

import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.torbedor.iReader.DB.SPHelperTemp
import com.torbedor.iReader.ad.CommonAdManager
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.activity.ActivityWelfare
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.BrowserTxtBinding
import com.torbedor.read.kt.model.RewardVideoInfo
import com.torbedor.read.kt.statistic.model.ClickRewardedEnterEventModel
import com.torbedor.read.kt.statistic.model.EnterBookDetailPage
import com.torbedor.read.kt.statistic.model.EnterReadPage
import com.torbedor.read.kt.statistic.model.ShowRewardedEnterEventModel
import com.torbedor.read.kt.statistic.model.WelfareHomeEventModel
import app.popup2.ReadRewardedVideoDialog
import rewardvideo.RewardHelper
import readbar.BaseBar
import pg.EventTracker
import readevent.RewardEvent

/**
 * @ Description：激励视频bar
 */
class RewardVideoBar(activity: Activity_RalvoLia_TXT, binding: BrowserTxtBinding) : BaseBar(activity, binding) {

    /**
     * Created on the first tap or the first showRewardDialog call, reused afterwards, and cleared
     * in onDestroy.
     */
    var dialog: ReadRewardedVideoDialog? = null
    /**
     * Set only by bindRewardInfo. While it is null, taps do nothing, and showRewardDialog creates
     * the dialog but never shows it.
     */
    var rewardInfo: RewardVideoInfo? = null

    init {
        // Prepares and sets up the helper once, only if it is not already ready, so availability
        // checks on tap have something to query.
        if (!RewardHelper.isReady()){
            RewardHelper.prepare()
            RewardHelper.setup()
        }
        //点击
        binding.readH5Layout.setOnClickListener { view ->
            rewardInfo?.let {
                // With zero views left for the day, the tap opens the welfare screen and tracks
                // status "done". The return skips the dialog path.
                if (it.leftAdWatchCountDay == 0) {
                    EventTracker.trackEvent(WelfareHomeEventModel())
                    readActivity.startActivity(Intent().apply {
                        setClass(readActivity, ActivityWelfare::class.java)
                    })
                    Util.overridePendingTransition(readActivity, R.anim.push_left_in, R.anim.push_left_out)

                    EventTracker.trackEvent(ClickRewardedEnterEventModel(
                        readActivity.bookId2,
                        binding.voucherText.text.toString(),
                        "done",
                        readActivity.readerWrapper.isDetailPage
                    )
                    )
                    return@setOnClickListener
                }
                // Tracks the click using the helper's availability at the moment of the tap.
                EventTracker.trackEvent(ClickRewardedEnterEventModel(
                    readActivity.bookId2,
                    binding.voucherText.text.toString(),
                    if(RewardHelper.isUnavailable()) "unavaiable" else "avaiable",
                    readActivity.readerWrapper.isDetailPage
                )
                )
                // The dialog is built with the info present at the first tap. Later taps reuse it,
                // and showRewardDialog pushes the current rewardCount each time.
                if(dialog==null){
                    dialog = ReadRewardedVideoDialog(readActivity, it,readActivity.bookId2 )
                }
                showRewardDialog()
            }
        }
    }

    private fun bindRewardInfo(rewardVideoInfo: RewardVideoInfo?) {
        this.rewardInfo = rewardVideoInfo
        // Stores the hourly count, or 0 when the info or its count is null.
        SPHelperTemp.getInstance().setInt("key_show_rewarded_video_hour_count", rewardVideoInfo?.adCountHour?:0)
        binding.readH5Layout.visibility = View.VISIBLE


        // The chapter-unlock ad is requested only for a positive bookId2.
        if(readActivity.bookId2>0){
            CommonAdManager.getInstance().showAd("chapter_unlock")
        }
        binding.imageH5.setImageDrawable(
            ContextCompat.getDrawable(
                readActivity,
                R.drawable.icon_sign_today
            )
        )
        // The text starts as the total-count display and is replaced below when no daily views
        // remain.
        binding.voucherText.text = String.format(APP.getString(R.string.read_number_vouchers), rewardVideoInfo?.rewardTotalCountDisplay)
        binding.voucherText.setTextColor(readActivity.configChanger.getRenderConfig().textColor())
        val eventStatus:String
        // Null info gives null here, not 0, so it takes the else branch.
        if (rewardVideoInfo?.leftAdWatchCountDay == 0) {
            binding.voucherText.setAlpha(0.9f)
            binding.imageH5.setAlpha(0.8f)
            binding.voucherText.text = APP.getString(R.string.read_rewarded_voide_earn_number)
            eventStatus = "done"
        } else {
            // When the hourly limit is reached, the bar is dimmed to 0.3 until the hour-limit
            // delay passes, then restored to its normal alpha.
            if(RewardHelper.isHourLimitReached(rewardVideoInfo?.adCountHour?:0)){
                binding.voucherText.setAlpha(0.3f)
                binding.imageH5.setAlpha(0.3f)
                // The delayed callback reads rewardInfo when it runs, so it uses whatever info was
                // bound most recently.
                APP.runDelayed(RewardHelper.getHourLimitDelay()
                ) {
                    updateButtons(rewardInfo?.leftAdWatchCountDay?:0)
                }
            }
            eventStatus = if(RewardHelper.isUnavailable()) "unavaiable" else "available"
        }
        EventTracker.trackEvent(
            ShowRewardedEnterEventModel(
                readActivity.bookId2,
                binding.voucherText.text.toString(),
                eventStatus,
                readActivity.readerWrapper.isDetailPage
            )
        )
        // updateButtons overwrites the alphas set above. For example, the 0.9/0.8 of the "done"
        // case ends as 0.5/1, which is why the hour-limit dimming is applied again below.
        updateButtons(rewardVideoInfo?.leftAdWatchCountDay?:0)
        // Re-applies the 0.3 dimming that updateButtons just replaced, but only when daily views
        // remain and the hourly limit is reached.
        if (rewardVideoInfo?.leftAdWatchCountDay != 0 && RewardHelper.isHourLimitReached(rewardVideoInfo?.adCountHour?:0)) {
            binding.voucherText.setAlpha(0.3f)
            binding.imageH5.setAlpha(0.3f)
        }
    }

    /**
     * Chooses the detail-page key or the reading-page key, resets the countdown, and then centres
     * the dialog over the root view. Nothing is shown while rewardInfo is null.
     */
    fun showRewardDialog() {
        if (dialog == null) {
            dialog = ReadRewardedVideoDialog(readActivity, rewardInfo, readActivity.bookId2)
        }
        rewardInfo?.run {
            dialog?.apply {
                setPageKey(
                    if (readActivity.readerWrapper.isDetailPage) EnterBookDetailPage.s_page_arrive_key
                    else EnterReadPage.s_page_arrive_key
                )
                setFlag(true)
                setRewardCount(this@run.rewardCount)
                resetCountDown()
                showAtLocation(binding.root, Gravity.CENTER, 0, 0)
            }
        }
    }

    //获取常量
    override fun getLayoutId(): Int {
        // This value is compared with event.type in onEvent to pick the events this bar handles.
        return 3
    }

    //回退键处理
    override fun onBackPressed(): Boolean {
        // Always consumes the back press, whether or not a dialog can be shown.
        showRewardDialog()
        return true
    }

    override fun onDetach() {
        // A dialog still open at detach reports its show event under the detail-page key.
        if (dialog != null && dialog?.isShowing == true) {
            dialog?.setPageKey(EnterBookDetailPage.s_page_arrive_key)
            dialog?.reportShowEvent()
        }

    }

    override fun onAttach() {
        // Stays hidden until a matching event binds reward info.
        binding.readH5Layout.visibility = View.GONE
    }


    override fun onEvent(event: RewardEvent<*>) {
        super.onEvent(event)
        // The cast assumes that matching events carry RewardVideoInfo data.
        if (event.data != null && event.type == layoutId) {
            bindRewardInfo(event.data as RewardVideoInfo)
        }
    }


    /**
     * Later checks override earlier ones. For example, in day mode with 2 views left and the
     * helper unavailable, the result is 0.4/0.4. With 0 views left, in any mode, it ends at text
     * 0.5 and icon 1.
     */
    private fun updateButtons(countDay: Int) {
        // Skips styling while the bar is hidden.
        if (binding.readH5Layout.visibility != View.VISIBLE) return
        val isNightMode = ConfigMgr.getInstance().readConfig.isNightMode()
        val isShowView = countDay != 0
        binding.voucherText.setTextColor(readActivity.configChanger.getRenderConfig().textColor())
        if (isNightMode) { //夜间模式
            if (isShowView) {
                binding.voucherText.setAlpha(1f)
                binding.imageH5.setAlpha(0.5f)
            } else {
                binding.voucherText.setAlpha(0.8f)
                binding.imageH5.setAlpha(0.2f)
            }
        } else { //非夜间
            if (isShowView) {
                binding.voucherText.setAlpha(0.5f)
                binding.imageH5.setAlpha(1f)
            } else {
                binding.voucherText.setAlpha(0.4f)
                binding.imageH5.setAlpha(0.4f)
            }
        }
        if(RewardHelper.isUnavailable()) {
            binding.voucherText.setAlpha(0.4f)
            binding.imageH5.setAlpha(0.4f)
        }

        if(!isShowView){
            binding.voucherText.setAlpha(0.5f)
            binding.imageH5.setAlpha(1f)
        }
    }

    /**
     * Unregisters and dismisses the dialog, then clears the field so a later showRewardDialog
     * builds a new one.
     */
    override fun onDestroy() {
        dialog?.apply {
            unregisterEvents()
            dismiss()
        }
        dialog = null
    }
}
