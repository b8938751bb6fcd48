package com.torbedor.incentive.redpackage.readTask.vm

import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.incentive.redpackage.readTask.ReadTaskBean
import com.torbedor.iReader.tools.LOG
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

/**
 * Fetches the read task list into readTask and hands it to getData's listener.
 */
class ReadTaskVm {


    interface ReadTaskListener {
        fun show(readTaskBean: ReadTaskBean)
    }

    var readTask: ReadTaskBean? = null


    /**
     * Despite its name, this is the read task list endpoint, and it is the only URL getData
     * requests.
     */
    val URL_NEW_USER_TASK = http.baseUrl() + "/task_api/task/list/by_act_ids"
    val URL_EXCHANGE_AMOUNT_LIST = http.baseUrl() + "/eva_welfare/gold/exchange/amount_list"
    val URL_GOLD_USER_WITHDRAW = http.baseUrl() + "/eva_welfare/gold/user/gold_account"


    val URL_FREEMODE_LOGIN_WELFARE_GOLD_AMOUNT = http.baseUrl() + "/eva_welfare/ad/content_info"


    //绑定提现账号接口 请求接口
    val URL_FREEMODE_LOGIN_WELFARE_WITHDRAW_BIND = http.baseUrl() + "/eva_welfare/gold/withdraw/binding" //绑定提现接口


    val TAG = ReadTaskVm::class.java.simpleName


    fun getData(listener: ReadTaskListener?) {
        // Launched on GlobalScope, so the request outlives any caller and readTask is written
        // later, on whatever thread Dispatchers.IO gives.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var result = runCatching {
                    val response = httpFetcher.execute {
                        setUrl(URL_NEW_USER_TASK)
                    }
                    when {
                        // Statuses of 400 or more are thrown inside runCatching, so they only get
                        // logged and readTask keeps its old value.
                        response.statusCode >= 400 -> throw HttpResponseException(response.statusCode)
                        else -> GenericResult<ReadTaskBean>(
                            requireNotNull(response.body.text) { throw HttpParseException(-1, "HttpResponse 解析结果为null") },
                            ReadTaskBean::class.java
                        )
                    }
                }
                val data = result.getOrNull() //Get data object or null
                // Only code 0 updates readTask and calls the listener; any other code is dropped
                // with no log.
                if (data != null && data.code == 0) {
                    readTask = data.body
                    readTask?.let { listener?.show(it) }
                }
                val throwable = result.exceptionOrNull() //Get throwable object or null
                if (throwable != null) {
                    LOG.E(TAG, "throwable : " + throwable)
                }
            } catch (e: java.lang.Exception) {
                LOG.E(TAG, "exception : " + e)
            }
        }
    }

}
