/*
 * Runs a caller's callback once an account exists. When account().name is non-empty, the callback
 * runs at once with false. Otherwise register() runs on the IO dispatcher, and the callback is
 * then posted to the main thread with true.
 */
package com.torbedor.eva.web.ui.base

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import com.torbedor.app.account.api.account
import com.torbedor.iReader.tools.LOG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WebFragmentViewModel : ViewModel() {

    /**
     * 确保账号体系已注册后再回调，参数表示是否进行了注册
     */
    fun accountRegister(callback: (needDelay: Boolean) -> Unit) {
        if (!TextUtils.isEmpty(account().name)) {
            LOG.D("WebFragmentViewModel", "accountRegister with account")
            callback(false)
        } else {
            // The job belongs to viewModelScope, so if the view model is cleared first, the
            // callback may never run.
            viewModelScope.launch(Dispatchers.IO) {
                // 注册账号体系
                account().register()
                withContext(Dispatchers.Main) {
                    LOG.D("WebFragmentViewModel", "accountRegister with account register")
                    callback(true)
                }
            }
        }
    }

    companion object {
        fun getInstance(storeOwner: ViewModelStoreOwner): WebFragmentViewModel =
            ViewModelProvider(storeOwner).get(WebFragmentViewModel::class.java)
    }
}
