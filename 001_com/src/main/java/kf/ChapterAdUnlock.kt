/*
 * Chooses which kind of ad to request for unlocking a chapter and keeps the counters that drive
 * that choice. requestUnlockAd serves the first-group type until today's quota, stored in
 * AppPrefs, is used up. After that it rotates between the current and next types, swapping them
 * after poll_count shows. prepareAd asks CommonAdManager whether an ad is available, onAdShown
 * updates the counts, and onAdRequestFailed either shows a toast or posts EventAdUnlockChapter.
 * The config and rotation state live in the companion, so every instance shares them, including
 * ChapterAdUnlockV3, and loadAdConfig replaces them asynchronously.
 */
package kf

import com.torbedor.iReader.account.Account
import com.torbedor.iReader.ad.CommonAdManager
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.read.R
import com.torbedor.read.kt.model.AdConfigBean
import com.torbedor.read.kt.model.EventAdUnlockChapter
import app.launch.launchSafely
import event.postSafely
import mg.LaunchAdRepository
import app.util2.DateUtil

open class ChapterAdUnlock {
    /**
     * Streak of handled failures; prepareAd resets it when an ad is available, and
     * onAdRequestFailed resets it on the third failure.
     */
    var failCount = 0
    var lastAdTime = 0L
    /**
     * Set to lastAdTime once a failure for that request is handled, so further failure callbacks
     * for the same request are ignored.
     */
    var handledTime = 0L

    var state = STATE_IDLE

    fun isShowing() = state == STATE_SHOWING

    fun isReady() = state == STATE_READY

    /**
     * Example: remain_insert_ad 0 and remain_video_ad 1 give 1 > 0, so a chance remains.
     */
    fun hasRemainingChance() = adConfig.remain_insert_ad + adConfig.remain_video_ad > 0

    /**
     * Resetting adShownCount gives the newly current type a full poll_count of shows before the
     * next swap.
     */
    open fun swapAdTypes() {
        adShownCount = 0

        val temp = currentAdType
        currentAdType = nextAdType
        nextAdType = temp
    }

    open fun requestUnlockAd() {
        if (!hasRemainingChance()) {
            APP.showToast(R.string.tips_no_chance)
            return
        }
        val firstGroupTime = AppPrefs.INSTANCE.getLong("AD_FIRST_GROUP_LAST_SHOWN_TIME", 0)
        var firstGroupCount = AppPrefs.INSTANCE.getInt("AD_TODAY_FIRST_GROUP_SHOWN_COUNT", 0)
        // the first-group count is kept per day
        if (!DateUtil.isToday(firstGroupTime)) {
            firstGroupCount = 0
            AppPrefs.INSTANCE.putInt("AD_TODAY_FIRST_GROUP_SHOWN_COUNT", firstGroupCount)
        }
        // Example: with first_group_count 2 and one show today, firstGroupAdType is served. The
        // timestamp is saved only when prepareAd reports an ad, so the day check follows the last
        // successful request.
        if (firstGroupCount < adConfig.first_group_count) {
            if (prepareAd(firstGroupAdType)) AppPrefs.INSTANCE.putLong(
                "AD_FIRST_GROUP_LAST_SHOWN_TIME", System.currentTimeMillis()
            )
            return
        }
        // With poll_count 3, after three shows of the current type the fourth request swaps to
        // nextAdType first.
        if (adShownCount >= adConfig.poll_count) {
            swapAdTypes()
        }
        prepareAd(currentAdType)
    }

    /**
     * Types other than the two constants change only adShownCount and, if they match
     * firstGroupAdType, the daily count.
     */
    open fun onAdShown(adType: String) {
        adShownCount++
        if (adType == AD_TYPE_INSERT) {
            adConfig.remain_insert_ad--
        } else if (adType == AD_TYPE_VIDEO) {
            adConfig.remain_video_ad--
        }
        if (adType == firstGroupAdType) {
            AppPrefs.INSTANCE.putInt(
                "AD_TODAY_FIRST_GROUP_SHOWN_COUNT",
                AppPrefs.INSTANCE.getInt(
                    "AD_TODAY_FIRST_GROUP_SHOWN_COUNT", 0
                ) + 1
            )
        }
    }

    open fun prepareAd(adType: String): Boolean {
        lastAdTime = System.currentTimeMillis()
        val available: Boolean
        // When the requested type has none left, availability is still checked, but the types are
        // swapped so later requests start from the other type.
        if (adType == AD_TYPE_VIDEO) {
            if (adConfig.remain_video_ad > 0) {
                available = adManager.matches("chapter_unlock")
                    || adManager.isActive();
            } else {
                available = adManager.isActive()
                swapAdTypes()
            }
        } else {
            if (adConfig.remain_insert_ad > 0) {
                available = adManager.isActive()
                    || adManager.matches("chapter_unlock")
            } else {
                available = adManager.matches("chapter_unlock")
                swapAdTypes()
            }
        }
        // An unavailable ad sets the shared pendingRequest flag on CommonAdManager; an available
        // one clears the failure streak.
        if (!available) {
            APP.onAdNotReady()
            CommonAdManager.pendingRequest.set(true)
        } else failCount = 0
        return available
    }

    open fun onAdRequestFailed(fromType: Int) {
        // The progress dialog is hidden after 100 ms even when this callback is ignored below.
        APP.postDelayed(100) { hideProgress() }
        if (handledTime == lastAdTime)
            return
        handledTime = lastAdTime
        // A net type of -1 shows the network-error toast and leaves failCount unchanged.
        if (Device.getNetType() == -1) APP.showToast(R.string.tip_net_error)
        else {
            // Example: the first two failures show tips_no_ad. The third resets the streak, moves
            // off a type with nothing left, and posts EventAdUnlockChapter with the caller's
            // fromType.
            failCount++
            if (failCount < 3) APP.showToast(R.string.tips_no_ad)
            else if (hasRemainingChance()) {
                failCount = 0
                if (currentAdType == AD_TYPE_VIDEO && adConfig.remain_video_ad <= 0) {
                    swapAdTypes()
                } else if (currentAdType == AD_TYPE_INSERT && adConfig.remain_insert_ad <= 0) {
                    swapAdTypes()
                }
                postSafely(EventAdUnlockChapter(fromType))
            } else APP.showToast(R.string.tips_no_chance)
        }
    }

    companion object {
        const val STATE_IDLE = 0
        const val STATE_LOADING = 1
        const val STATE_READY = 2
        const val STATE_SHOWING = 3

        const val RECHARGE_CANCEL_AD_TYPE = "recharge_cancel_ad"
        const val AD_TYPE_VIDEO = "video_ad"
        const val AD_TYPE_INSERT = "insert_ad"

        /**
         * Replaced whole by loadAdConfig; onAdShown decrements its remaining counts in place.
         */
        var adConfig = AdConfigBean()
        private var adShownCount = 0 //当前广告已展示次数
        private var currentAdType = AD_TYPE_VIDEO //当前广告类型
        private var firstGroupAdType = AD_TYPE_VIDEO //第一梯队广告类型
        private var nextAdType = AD_TYPE_INSERT //下一梯队广告类型

        private fun hideProgress() {
            APP.hideProgressDialog()
        }

        @JvmStatic
        fun checkAdState() {
            adManager.loadAd()
            adManager.requestAd("chapter_unlock")
        }

        @JvmStatic
        fun loadAdConfig() {
            // Skipped for accounts that are not logged in; a null body keeps the previous config
            // and rotation.
            launchSafely {
                if (!Account.getInstance().isLoggedIn()) return@launchSafely
                val model = LaunchAdRepository().getAdConfig()
                model.body?.let {
                    adConfig = it
                    parseOrderConfig(it)
                    parseUnlimitedConfig(it)
                }
            }
        }

        /**
         * Parses unlimited_ad.order the same way as parseOrderConfig, but writes into
         * ChapterAdUnlockV3's companion fields.
         */
        private fun parseUnlimitedConfig(bean: AdConfigBean) {
            val unlimitedConfig = bean.unlimited_ad ?: return
            val order = unlimitedConfig.order ?: return
            val result = order.split(",")
            if (result.isNotEmpty()) {
                ChapterAdUnlockV3.currentAdTypeV3 = result[0]
                ChapterAdUnlockV3.firstGroupAdTypeV3 = result[0]
            }
            if (result.size > 1) ChapterAdUnlockV3.nextAdTypeV3 = result[1]
        }

        /**
         * order is comma-separated: the first entry becomes both the current and first-group type,
         * the second becomes the next type, and later entries are ignored. Example:
         * "insert_ad,video_ad" starts with insert and rotates to video.
         */
        private fun parseOrderConfig(bean: AdConfigBean) {
            val order = bean.order ?: return
            val result = order.split(",")
            if (result.isNotEmpty()) {
                currentAdType = result[0]
                firstGroupAdType = result[0]
            }
            if (result.size > 1) nextAdType = result[1]
        }

        private val adManager: CommonAdManager
            get() = CommonAdManager.getInstance()
    }
}
