/*
 * Fetches the new-user task from the server on a background coroutine and caches it in
 * newUserTask, which getNewUserTaskInfo returns. getData calls the listener only when the response
 * code is 0 and the task is not yet rewarded.
 */
package com.torbedor.incentive.redpackage.newusertask.vm

import androidx.lifecycle.MutableLiveData
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskBean
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskManager
import com.torbedor.iReader.tools.LOG
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class NewUserTaskVm {
    /**
     * Stays null until a response with code 0 arrives, and is written from an IO thread.
     */
    var newUserTask: NewUserTaskBean? = null

    val taskShow = MutableLiveData<Boolean>()


    fun getNewUserTaskInfo(): NewUserTaskBean? {
        return newUserTask
    }


    val URL_NEW_USER_TASK = http.baseUrl() + "/tv_welfare/pop/new_user_task"

    val requestData = MutableLiveData<Boolean>()

    fun getData(listener: NewUserTaskManager.NewUserTaskListener?) {
        // GlobalScope means the request outlives any caller, and listener.show runs on an IO
        // thread, not the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                var result = runCatching {
                    val response = httpFetcher.execute {
                        setUrl(URL_NEW_USER_TASK)
                    }
                    when {
                        // Thrown inside runCatching, so it ends up in result and is logged below
                        // rather than reaching the catch.
                        response.statusCode >= 400 -> throw HttpResponseException(response.statusCode)
                        else -> GenericResult<NewUserTaskBean>(
                            requireNotNull(response.body.text) { throw HttpParseException(-1, "HttpResponse 解析结果为null") },
                            NewUserTaskBean::class.java
                        )
                    }
                }
                val data = result.getOrNull() //Get data object or null
                // Any code other than 0 keeps the previous newUserTask and logs nothing.
                if (data != null && data.code == 0) {
                    newUserTask = data.body
                    // A rewarded task is still cached but never shown.
                    if (newUserTask!=null&&!newUserTask!!.is_rewarded){
                        listener?.show(newUserTask!!)
                    }

                }
                val throwable = result.exceptionOrNull() //Get throwable object or null
                if (throwable != null) {
                    LOG.error("NewUserTaskVm", "throwable : " + throwable)
                }
            } catch (e: java.lang.Exception) {
                LOG.error("NewUserTaskVm", "exception : " + e)
            }
        }
    }

}
