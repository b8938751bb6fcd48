/*
 * Forwards analytics calls to the SensorsDataAPI SDK. init copies a SensorEventConfig into
 * SAConfigOptions and starts the SDK with the application; every other method passes its arguments
 * unchanged to SensorsDataAPI.sharedInstance(). No state is kept here, so that shared SDK instance
 * is all these calls have in common.
 */
package analytics

import android.app.Application
import com.torbedor.analytics.SAConfigOptions
import com.torbedor.analytics.SensorsDataAPI
import org.json.JSONObject

object SensorsTracker {

    fun init(app: Application, config: SensorEventConfig) {
            // A field added to SensorEventConfig has no effect until it is passed to a setter in
            // this block.
            val saConfigOptions = SAConfigOptions(config.serverUrl).apply {
                setAutoTrackEventType(config.autoTrackEventType)
                enableLog(config.enableLog)
                enableJavaScriptBridge(config.enableJavaScriptBridge)
                setBlockEvents(config.blockEvents)
                setFlushBulkSize(config.flushBulkSize)
                setFlushInterval(config.flushInterval)
                setMaxCacheSize(config.maxCacheSize)
                enableCollectAndroidId(config.enableCollectAndroidId)
                enableTrackScreenOrientation(config.enableTrackScreenOrientation)
            }
            SensorsDataAPI.startWithConfigOptions(app, saConfigOptions)
    }

    fun login2(loginId: String,jsonObject: JSONObject?=null) {
        SensorsDataAPI.sharedInstance().login(loginId,jsonObject)
    }

    /**
     * Hands over the block itself, whereas registerSuperProperties2 passes one fixed JSONObject.
     */
    fun registerDynamicSuperProperties2(block: () -> JSONObject) {
        SensorsDataAPI.sharedInstance().registerDynamicSuperProperties(block)
    }

    fun registerSuperProperties2(properties: JSONObject) {
        SensorsDataAPI.sharedInstance().registerSuperProperties(properties)
    }

    fun track2(event: String, jsonObject: JSONObject?) {
        SensorsDataAPI.sharedInstance().track(event,jsonObject)
    }

    fun flush2() {
        SensorsDataAPI.sharedInstance().flush()
    }

    fun clearDataOnExit() {
        SensorsDataAPI.sharedInstance().onAppExitClearData()
    }

}
