package hf

import com.google.gson.reflect.TypeToken
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalData

/**
 * 读取缓存时使用的列表类型
 */
class LocalDataListType : TypeToken<MutableList<out FloatViewAndBannerLocalData>>() {
}
