package mg

import com.torbedor.iReader.nativeBookStore.model.Result

/** Reports the push and sign-in reminder switches. */
class ReportRepository : StoreBaseRepository() {

    suspend fun reportPush(switch: Int, pushType: String): Result<Any> =
        getService().reportPushSwitch(switch, pushType)

    suspend fun reportSign(switch: Int): Result<Any> {
        val param = getHeaderParam(false, linkedMapOf("switch" to switch.toString()))
        return getService().reportSign(param.sign, param.client, param.timestamp, switch)
    }
}
