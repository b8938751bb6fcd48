package hf

import com.google.gson.reflect.TypeToken
import com.torbedor.read.kt.floatviewandbanner.model.FloatViewAndBannerLocalData

/**
 * 这个写法是通配符
 */
class LocalDataWildcardListType : TypeToken<MutableList<out FloatViewAndBannerLocalData>>() {
}
