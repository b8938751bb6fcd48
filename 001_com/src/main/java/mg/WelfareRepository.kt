package mg

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.AdReportBody
import com.torbedor.read.kt.opt.readtime.ReadTaskReceivePrize
import com.torbedor.read.kt.model.WelfarePageBody
import com.torbedor.read.kt.opt.activity.model.SignEnter
import retrofit2.Call

/**
 * The welfare centre: its page, the ad-watch report, the sign-in reminder switch and the
 * read-task prizes.
 */
class WelfareRepository : StoreBaseRepository() {

    suspend fun getWelfareList(): Result<WelfarePageBody> {
        val param = getHeaderParam(false, LinkedHashMap())
        return getService().getWelfarePage(param.sign, param.client, param.timestamp)
    }

    suspend fun fetchAdReport(adId: Int): Result<AdReportBody> {
        val param = getHeaderParam(false, linkedMapOf("ad_id" to adId.toString()))
        return getService().reportWelfareAd(param.sign, param.client, param.timestamp, adId)
    }

    suspend fun saveSwitch(switch: Int): Result<Any> {
        val param = getHeaderParam(false, linkedMapOf("switch" to switch.toString()))
        return getService().reportSign(param.sign, param.client, param.timestamp, switch)
    }

    fun receiveReward(actId: Int, step: String): Call<Result<ReadTaskReceivePrize>> =
        getService().receiveReadPrize(actId, step)

    /** The sign-in entry shown at [place] (1 = shelf, 2 = store page). */
    fun getSignEntry(place: Int): Call<Result<SignEnter>> = getService().getNewActivityInfo(place)
}
