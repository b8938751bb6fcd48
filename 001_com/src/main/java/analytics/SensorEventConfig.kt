/*
 * Holds the settings that SensorsTracker.init copies one by one into the SDK's options; only
 * serverUrl has no default and must be given.
 */
package analytics

data class SensorEventConfig(
    val serverUrl:String,
    val autoTrackEventType:Int = 0,
    val enableLog: Boolean = false,
    val enableJavaScriptBridge: Boolean = false,
    val blockEvents: List<String> = listOf(),
    val flushBulkSize: Int = 20,
    val flushInterval: Int = 3000,
    val maxCacheSize: Long = 33554432L,
    val enableCollectAndroidId:Boolean = false,
    val enableTrackScreenOrientation:Boolean = false
)
