package repository

import cf.DelayUnlockApi
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBody
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/** The books whose next chapter unlocks after a wait (the delay-unlock card). */
class DelayUnlockRepository : BaseRepository() {

    suspend fun requestUnlockData(): Result<DelayUnlockBody> =
        suspendCoroutineUninterceptedOrReturn { api<DelayUnlockApi>().getDelayList(it) }
}
