/*
 * Caches one new-user recharge activity in the MMKV store "activity_info". fetchActivityInfo
 * queries the store API on an IO coroutine, then either saveActivity stores the status flag, the
 * first gift's reward value and the URL of the first item, or clearStoredActivity resets all four
 * keys. Every clear and every completed save posts EventNewUserRechargeActivity, so listeners can
 * re-read the data through the companion getters. The getters read the same store with the
 * defaults false, 0 and "". scheduleLaunch runs launchCheck after 1000 ms.
 */
package mg

import com.tencent.mmkv.MMKV
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.kt.model.EventNewUserRechargeActivity
import com.torbedor.read.kt.opt.activity.model.NewUserRechargeItem
import event.EventDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tip.FourChapterTip

class RechargeActivityManager:BaseTask() {


    /**
     * 清除活动信息
     */
    private fun clearStoredActivity() {
        // The event is posted even when MMKV.mmkvWithID returns null and nothing was cleared.
        val mmkv = MMKV.mmkvWithID(MMKV_Activity)
        if (mmkv != null) {
            // Writing the getters' own defaults, not removing keys, makes a cleared store read the
            // same as one never written.
            mmkv.encode(
                MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_STATUS,
                false
            )
            mmkv.encode(
                MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_AMOUNT,
                0
            )
            mmkv.encode(
                MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_URL,
                ""
            )
            mmkv.encode(
                MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_NAME,
                ""
            )
        }
        EventDispatcher.postSafely(EventNewUserRechargeActivity())
    }

    fun fetchActivityInfo() {
        LOG.E("newUser", "getActivityInfo")
        // A fresh scope is made on each call and not kept, so the job can't be cancelled from here
        // and this method returns before the request completes.
        CoroutineScope(
            Dispatchers.IO
        ).launch {
            try {
                val result = storeApiService().getNewUserRechargeActivity()
                // A failed response or a null body clears stored state, but a thrown exception
                // leaves it untouched because the catch does nothing.
                if (result.isOk && result.body != null) {
                    val body = result.body
                    var item =body.itemList
                    if(item ==null || item.isEmpty()){
                        clearStoredActivity()
                        return@launch
                    }
                    // Only the first item is stored. The name is written before saveActivity
                    // posts its event.
                    val mmkv = MMKV.mmkvWithID(MMKV_Activity)
                    mmkv?.encode(
                        MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_NAME,body.name?:""
                    )
                    saveActivity(item[0])
                }else{
                    clearStoredActivity()
                }
            } catch (ex: Exception) {
                // 忽略异常
            }
        }
    }

    /**
     * 保存活动信息
     */
    private fun saveActivity(item: NewUserRechargeItem?) {
        if (item == null) {
            // runCatching keeps a failure inside clearStoredActivity from escaping this method.
            runCatching { clearStoredActivity() }
            return
        }
        val mmkv= MMKV.mmkvWithID(MMKV_Activity)?:run {
            runCatching { clearStoredActivity() }
            return
        }
        try {
            // An item without gifts is handled the same as having no activity.
            if (item.giftList.isNullOrEmpty()) {
                // If the response had items but this first one has no gifts, this also erases the
                // name that fetchActivityInfo wrote just before.
                clearStoredActivity()
                return
            }
            mmkv.encode(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_STATUS,true)
            // Example: a first gift with rewardValue 50 makes getActivityAmount return 50 until
            // the next clear.
            mmkv.encode(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_AMOUNT,item.giftList[0].rewardValue)
            mmkv.encode(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_URL,item.url)
            // This event is reached only after all three writes succeed. If one of them throws, no
            // event is posted and any earlier writes stay in place.
            EventDispatcher.postSafely(EventNewUserRechargeActivity())
        } catch (ex: Throwable) {
            // 不崩溃
        }
    }

    companion object RechargeStateHolder {
        private const val MMKV_Activity = "activity_info"

        private const val MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_STATUS =
            "KEY_NEW_USER_RECHARGE_ACTIVITY_STATUS"
        private const val MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_NAME =
            "KEY_NEW_USER_RECHARGE_ACTIVITY_NAME"
        private const val MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_AMOUNT =
            "KEY_NEW_USER_RECHARGE_ACTIVITY_AMOUNT"
        private const val MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_URL =
            "KEY_NEW_USER_RECHARGE_ACTIVITY_URL" // 跳转链接

        fun launchCheck() {
            val task = RechargeActivityManager()
            // 获取开关状态
            task.fetchActivityInfo()
            // The fetch above hasn't finished yet, so this reads what the store held before it.
            // The tip calls only run when that value is true, and nothing here resets them when it
            // is false.
            if (isActivityOpen()) {
                FourChapterTip.setShowFourChapterTip1(true)
                FourChapterTip.updateFourChapterTip2()
            }
        }

        fun getActivityName(): String {
            val mmkv = MMKV.mmkvWithID(MMKV_Activity)
            return mmkv?.decodeString(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_NAME, "") ?: ""
        }

        fun scheduleLaunch() {
            APP.runDelayed( 1000L) { launchCheck() }
        }

        /**
         * The same default is returned whether the key is missing or MMKV.mmkvWithID returns null.
         */
        fun isActivityOpen(): Boolean {
            val mmkv = MMKV.mmkvWithID(MMKV_Activity)
            return mmkv?.decodeBool(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_STATUS, false) ?: false
        }

        fun getActivityAmount(): Int {
            val mmkv = MMKV.mmkvWithID(MMKV_Activity)
            return mmkv?.decodeInt(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_AMOUNT, 0) ?: 0
        }

        fun getActivityUrl(): String {
            val mmkv = MMKV.mmkvWithID(MMKV_Activity)
            return mmkv?.decodeString(MMKV_KEY_NEW_USER_RECHARGE_ACTIVITY_URL, "") ?: ""

        }
    }
}
