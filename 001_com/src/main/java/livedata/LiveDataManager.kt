package livedata

import androidx.lifecycle.MutableLiveData

/** Live data shared across the app by key; the same key always gives the same live data. */
class LiveDataManager private constructor() {

    private val liveData = HashMap<String, MutableLiveData<Any>>()

    fun getLiveData(key: String): MutableLiveData<Any> = liveData.getOrPut(key) { MutableLiveData() }

    companion object {
        private val instance = LiveDataManager()

        @JvmStatic
        fun getInstance(): LiveDataManager = instance
    }
}
