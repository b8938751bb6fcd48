/*
 * Turns the store-welfare response into exactly one listener call and one EventNewUserHasSignData
 * event. Checks run in order: a missing body or a user who is not new gives no data, then an
 * unsigned sign total, then a read-task list, and otherwise no data. The event flag is true only
 * when the listener received sign or read-task content.
 */
package app.ui

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.EventNewUserHasSignData
import com.torbedor.read.kt.model.StoreWelfareBean
import event.EventPoster
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WelfareCallback(val listener: WelfareFetcher.WelfareListener) : Callback<Result<StoreWelfareBean>> {
    override fun onResponse(call: Call<Result<StoreWelfareBean>>, response: Response<Result<StoreWelfareBean>>) {
        val wrapper = response.body()
        if (wrapper == null || wrapper.body == null) {
            // no body
            listener.onNoData()
            EventPoster.postSafely(EventNewUserHasSignData(false))
            return
        }
        val bean = wrapper!!.body
        if (!bean.isNewUser()) {
            listener.onNoData()
            EventPoster.postSafely(EventNewUserHasSignData(false))
            return
        }
        val signTotal = bean.getSign_total()
        // An unsigned sign total takes priority, so read tasks are not offered while signing is
        // still pending.
        if (signTotal != null && !signTotal.isSign()) {
            // show sign data
            listener.onSignTotal(signTotal)
            EventPoster.postSafely(EventNewUserHasSignData(true))
            return
        }
        val readTasks = bean.getRead_welfare_get()
        // The read list must be non-null, non-empty and not fully rewarded; if any check fails,
        // the code falls through to no data.
        if (readTasks != null && readTasks.getReadList() != null && !readTasks.getReadList().isEmpty() && !readTasks.isAllRewarded()) {
            listener.onReadTaskList(readTasks)
            EventPoster.postSafely(EventNewUserHasSignData(true))
            return
        }
        listener.onNoData()
        EventPoster.postSafely(EventNewUserHasSignData(false))
    }

    /**
     * A failed call is reported the same way as an empty response.
     */
    override fun onFailure(call: Call<Result<StoreWelfareBean>>, t: Throwable) {
        listener.onNoData()
        EventPoster.postSafely(EventNewUserHasSignData(false))
    }

}
