package app.reader

import bus.EventBusHelper
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.CommonConfigBean
import com.torbedor.read.kt.model.DotConfigBean
import mg.StoreBaseRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The server's common configuration (/common/config) as the app last loaded it: the red dots of
 * the home tabs, the ad cool-down of the sign-in tasks and the 3D page-turn switch.
 * requestDotConfig reloads it and posts it on the event bus, where the home screen takes its dots.
 */
object DotConfigManager {
    private var config: CommonConfigBean? = null
    private var dotConfig: DotConfigBean? = null

    /** Whether the red dot of the store's welfare entry is showing. */
    class DotState {
        var isDotVisible = false
    }

    @JvmField
    val dotState = DotState()

    @JvmStatic
    fun save(bean: DotConfigBean?) {
        dotConfig = bean
    }

    fun getDotConfig(): DotConfigBean? = dotConfig

    fun getConfig(): CommonConfigBean? = config

    fun requestDotConfig() {
        val repository = StoreBaseRepository()
        val model = DeviceInfor.getModelName()
        val param = repository.getHeaderParam(false, mapOf("version" to "1", "source" to "", "conf_name" to "", "model_name" to model))
        repository.getService().getCommonConfig(param.sign, param.client, param.timestamp, 1, "", "", model)
            .enqueue(object : Callback<Result<CommonConfigBean>> {
                override fun onResponse(call: Call<Result<CommonConfigBean>>, response: Response<Result<CommonConfigBean>>) {
                    val body = response.body()
                    if (body?.isOk == true && body.body != null) {
                        config = body.body
                        dotConfig = body.body.red_dot ?: dotConfig
                        EventBusHelper.post(body.body)
                    }
                }

                override fun onFailure(call: Call<Result<CommonConfigBean>>, t: Throwable) {
                }
            })
    }

    fun update() = requestDotConfig()

    /** Seconds between two rewarded ads of the sign-in tasks; 0 before the configuration loads. */
    fun getAdInterval(): Int = config?.sign_ad_count_down ?: 0

    fun getAdTaskInterval(): Int = getAdInterval()

    /** Off until the configuration says the server does not disable it. */
    @JvmStatic
    fun is3DTurnPageEnabled(): Boolean = config?.let { !it.disable3DTurnPage } ?: false
}
