package com.torbedor.read.kt.viewmodel

import android.app.Activity
import android.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventAccountInfoChanged
import com.torbedor.read.kt.model.UserCancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import mg.StoreApiService
import mg.StoreBaseRepository
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Account cancellation: an account whose cancellation was applied for stays under review
 * (cancelStatus 1, as /user/info and /user/cancellation/add report it) until the countdown ends
 * or the user reopens it; while it is under review, login, recharge and the account settings ask
 * to reopen it first.
 */
class CancelAccountViewModel : ViewModel() {

    fun interface OnCancelSuccessListener {
        fun onSuccess()
    }

    /** Applies for the cancellation; the live data gets the answer, or null when it failed. */
    fun cancelAccount(): LiveData<UserCancel?> {
        val data = MutableLiveData<UserCancel?>()
        viewModelScope.launch {
            val cancel = try {
                val result = service().addCancellation(Device.getDeviceId())
                if (result.isOk) result.body else null
            } catch (e: Exception) {
                null
            }
            if (cancel != null) {
                cancelStatus = cancel.cancelStatus
                accountCanceled = true
            }
            data.value = cancel
        }
        return data
    }

    companion object INSTANCE {
        const val STATUS_UNDER_REVIEW = 1

        @Volatile
        private var cancelStatus = 0

        @Volatile
        private var accountCanceled = false

        @JvmStatic
        var homeReady = false

        @JvmStatic
        var homeAlive = true

        init {
            EventBus.getDefault().register(this)
        }

        private fun service() = StoreBaseRepository().getService()

        @Subscribe
        fun onEvent(event: EventAccountInfoChanged) {
            cancelStatus = event.userInfo.cancelStatus
        }

        @JvmStatic
        fun isUnderReview(): Boolean = cancelStatus == STATUS_UNDER_REVIEW

        @JvmStatic
        fun isReviewing(): Boolean = isUnderReview()

        @JvmStatic
        fun isCancelling(): Boolean = isUnderReview()

        /** True once this session's cancellation application went through. */
        @JvmStatic
        fun isAccountCanceled(): Boolean = accountCanceled

        /**
         * Asks to reopen the account; on yes the cancellation is withdrawn and, when the server
         * agrees, [listener] runs.
         */
        @JvmStatic
        fun showReopenDialog(activity: Activity?, title: String?, content: String?, confirm: String?,
                             cancel: String?, listener: OnCancelSuccessListener?) {
            if (activity == null || activity.isFinishing) return
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirm) { _, _ -> reopen(listener) }
                .setNegativeButton(cancel ?: APP.getString(R.string.btn_cancel), null)
                .show()
        }

        private fun reopen(listener: OnCancelSuccessListener?) {
            MainScope().launch(Dispatchers.Main) {
                val ok = try {
                    service().stopCancelAccount(Device.getDeviceId()).isOk
                } catch (e: Exception) {
                    false
                }
                if (ok) {
                    cancelStatus = 0
                    accountCanceled = false
                    listener?.onSuccess()
                } else {
                    APP.showToast(R.string.net_error_toast)
                }
            }
        }
    }
}
