/*
 * A variant of the chapter-unlock flow that takes its first-group quota and poll count from
 * adConfig.unlimited_ad. It keeps its own rotation state in its companion and uses AppPrefs keys
 * with a _V3 suffix. It reuses the inherited failCount, lastAdTime and handledTime fields and the
 * shared adConfig. It never reads or decrements the remaining ad counts, so requestUnlockAd has no
 * no-chance exit.
 */
package kf

import com.torbedor.iReader.ad.CommonAdManager
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventAdUnlockChapter
import event.postSafely
import app.util2.DateUtil

class ChapterAdUnlockV3 : ChapterAdUnlock() {

    override fun onAdShown(adType: String) {
        // Only the rotation counter and the daily first-group count change here.
        shownCountV3++
        if (adType == firstGroupAdTypeV3) {
            AppPrefs.INSTANCE.putInt(
                "AD_TODAY_FIRST_GROUP_SHOWN_COUNT_V3",
                AppPrefs.INSTANCE.getInt("AD_TODAY_FIRST_GROUP_SHOWN_COUNT_V3", 0) + 1
            )
        }
    }

    override fun swapAdTypes() {
        shownCountV3 = 0
        val temp = currentAdTypeV3
        currentAdTypeV3 = nextAdTypeV3
        nextAdTypeV3 = temp
    }

    override fun requestUnlockAd() {
        val time = AppPrefs.INSTANCE.getLong("AD_FIRST_GROUP_LAST_SHOWN_TIME_V3", 0)
        var firstShownCount = AppPrefs.INSTANCE.getInt("AD_TODAY_FIRST_GROUP_SHOWN_COUNT_V3", 0)
        if (!DateUtil.isToday(time)) {
            firstShownCount = 0
            AppPrefs.INSTANCE.putInt("AD_TODAY_FIRST_GROUP_SHOWN_COUNT_V3", firstShownCount)
        }
        // A missing unlimited_ad or firstGroupCount gives a quota of 0, so the first group is
        // skipped.
        if (firstShownCount < (adConfig.unlimited_ad?.firstGroupCount ?: 0)) {
            if (prepareAd(firstGroupAdTypeV3)) {
                AppPrefs.INSTANCE.putLong("AD_FIRST_GROUP_LAST_SHOWN_TIME_V3", System.currentTimeMillis())
            }
        } else {
            // A missing pollCount gives 0, and since 0 >= 0 the types swap on every request.
            if (shownCountV3 >= (adConfig.unlimited_ad?.pollCount?.toInt() ?: 0)) {
                swapAdTypes()
            }
            prepareAd(currentAdTypeV3)
        }
    }

    /**
     * The type only decides which manager check runs first; no remaining count is read and no swap
     * happens.
     */
    override fun prepareAd(adType: String): Boolean {
        lastAdTime = System.currentTimeMillis()
        val adManager = CommonAdManager.getInstance()
        val available: Boolean
        if (adType == AD_TYPE_VIDEO) {
            available = adManager.matches("chapter_unlock")
                    || adManager.isActive();
        } else {
            available = adManager.isActive()
                    || adManager.matches("chapter_unlock")
        }
        if (!available) {
            APP.onAdNotReady()
            CommonAdManager.pendingRequest.set(true)
        } else failCount = 0
        return available
    }

    override fun onAdRequestFailed(fromType: Int) {
        APP.postDelayed(100) { APP.hideProgressDialog() }
        if (handledTime == lastAdTime) {
            return
        }
        handledTime = lastAdTime
        if (Device.getNetType() == -1) APP.showToast(R.string.tip_net_error)
        else {
            failCount++
            if (failCount < 3) APP.showToast(R.string.tips_no_ad)
            else {
                // The third failure always posts EventAdUnlockChapter, without a remaining-chance
                // check.
                failCount = 0
                postSafely(EventAdUnlockChapter(fromType))
            }
        }
    }

    companion object {
        /**
         * loadAdConfig in the base class seeds these type fields from unlimited_ad.order.
         */
        var shownCountV3 = 0
        var currentAdTypeV3 = AD_TYPE_VIDEO
        var firstGroupAdTypeV3 = AD_TYPE_VIDEO
        var nextAdTypeV3 = AD_TYPE_INSERT
    }

}
