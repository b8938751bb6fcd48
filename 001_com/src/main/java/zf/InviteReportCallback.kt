/*
 * Records the outcome of a share-invite report. On an ok result it stores reportedUser, so
 * reportShare skips that user next time, and shows a toast in the dev flavour. Failures store
 * nothing, leaving a later retry possible.
 */
package zf

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.Util
import kf.AppPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InviteReportCallback(val reportedUser: String) : Callback<Result<Any>> {

    override fun onResponse(call: Call<Result<Any>>, response: Response<Result<Any>>) {
        val body = response.body()
        if (body?.isOk == true) {
            AppPrefs.INSTANCE.putString("LAST_SHARE_INVITE_REPORTED_USER", reportedUser)
            if (Util.isDevFlavour()) {
                APP.showToast("分享邀请上报成功！")
            }
        }
    }

    override fun onFailure(call: Call<Result<Any>>, t: Throwable) {
    }

}
