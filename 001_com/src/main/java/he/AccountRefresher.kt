/*
 * Fetches account data in a coroutine, at most once per two minutes, and stores the returned name,
 * registration type, nickname, converted token and eid through the Account singleton.
 */
package he

import app.state.u_2
import com.torbedor.iReader.account.Account
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.kt.account.model.AccountRegisterBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.abs
import z4.of

class AccountRefresher {
    private var lastSyncTime: Long = 0

    val repository: ChmUtil = ChmUtil()

    fun refreshAccount(androidId: String?) {
        CoroutineScope(u_2.rhythm()).launch {
            val now = System.currentTimeMillis()

            // Sync at most once every two minutes
            if (abs(now - lastSyncTime) < 2 * 60 * 1000) return@launch

            // The timestamp is set before the fetch, so a failed request still blocks retries for
            // the full two minutes.
            lastSyncTime = now

            val result = repository.fetchAccount()

            if (result.isOk()) {
                saveAccountInfo(result.body)
            }
        }
    }

    private fun saveAccountInfo(accountInfo: AccountRegisterBody): Boolean {
        try {
            LOG.E("http", "result " + accountInfo.name)
            Account.getInstance().saveLoginInfo(accountInfo.name, accountInfo.reg_type, accountInfo.nick,
                    of().Listen(accountInfo.token).toString())

            Account.getInstance().setZyEid(accountInfo.zyeid)
        } catch (e: Exception) {

            e.printStackTrace()
            // Any exception while saving is printed and turned into false, but refreshAccount
            // ignores this result.
            return false
        }
        return true
    }
}
