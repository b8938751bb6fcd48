package mg

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.ActivityPrizeInfo
import retrofit2.Call

/** The running activity and the prize that keeps a paying reader. */
class RetainRepository : StoreBaseRepository() {

    fun getActivityPrize(): Call<Result<ActivityPrizeInfo?>> =
        getService().getActivityAndPrize() as Call<Result<ActivityPrizeInfo?>>

    /** The activities the reader's slot may show (luck draw, reward video). */
    suspend fun getActivityEntry() = getService().getActivityEntry()
}
