/*
 * Callback for the popup impression report. It ignores both the response and the failure, and does
 * no logging or retrying.
 */
package app.popup3

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.Successful

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShowCallback : Callback<Result<Successful>> {
    override fun onResponse(
        call: Call<Result<Successful>>,
        response: Response<Result<Successful>>
    ) {
    }

    override fun onFailure(call: Call<Result<Successful>>, t: Throwable) {
    }
}
