/*
 * Enqueues the store-welfare request and routes its outcome through WelfareCallback to the given
 * listener. Constructing a fetcher also calls HomeNewWelfareFragment.setLoading(true, null).
 */
package app.ui

import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment
import com.torbedor.read.kt.model.SignTotal
import com.torbedor.read.kt.opt.readtime.ReadTaskList
import request.WelfareRequest

class WelfareFetcher {
    fun fetchWelfare(callback: WelfareListener) {
        WelfareRequest()
                .storeWelfare()
                .enqueue(WelfareCallback(callback))
    }

    /**
     * WelfareCallback invokes exactly one of these per completed or failed request.
     */
    interface WelfareListener {
        fun onNoData()
        fun onSignTotal(signTotal: SignTotal)
        fun onReadTaskList(readTasks: ReadTaskList)
    }

    init {
        HomeNewWelfareFragment.setLoading(true, null)
    }
}
