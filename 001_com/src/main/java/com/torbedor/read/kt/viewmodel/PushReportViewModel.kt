/*
 * Sends the on/off state of push-notification switches to the server through ReportRepository.
 * Each call runs in its own viewModelScope coroutine, and runCatching swallows any failure. The
 * companion constants are the type strings passed as pushType. reportSign also records in SPHelper
 * that the sign switch state was initialised, but only when the server answers ok.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.DB.SPHelper
import kotlinx.coroutines.launch
import mg.ReportRepository

internal class PushReportViewModel : BaseViewModel<Any, ReportRepository>() {
    
    override fun createRepository(): ReportRepository {
        return ReportRepository()
    }

    companion object {
        const val recommendType = "recommend"
        const val renewCoinType = "renewIcoin"
        const val ivoucherExpiredType = "ivoucherExpired" // 代金券到期提醒
        const val activityType = "activity" // 活动通知
        const val signType = "sign" // 签到提醒
        const val aiRecommendType = "AIRecommend"
    }

    fun reportPush(status: Boolean, @PushType pushType : String) {
        viewModelScope.launch {
            runCatching {
                // The boolean switch state goes to the server as 1 for on and 0 for off.
                repository.reportPush(if (status) 1 else 0, pushType)
            }
        }
    }

    /**
     * 上报签到推送开关状态
     */
    fun reportSign(status: Boolean) {
        viewModelScope.launch {
            runCatching {
                val result =
                    repository.reportSign(if (status) 1 else 0)
                if (result.isOk()) {
                    // The flag is stored only on an ok result, so a failed or throwing call leaves
                    // it unset.
                    SPHelper.getInstance().setBoolean(
                        "HAS_INITIALIZED_SIGN_NOTIFICATION_SWITCH_STATUS",
                        true
                    )
                }
            }
        }
    }

    /**
     * With SOURCE retention the annotation only marks which strings pushType expects; nothing
     * checks them at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class PushType
}
