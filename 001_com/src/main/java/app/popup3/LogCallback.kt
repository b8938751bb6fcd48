/*
 * Logs the result of an answer-report request: the Retrofit response's string form for any HTTP
 * reply, or the throwable's localized message when the call fails.
 */
package app.popup3

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.kt.model.SuccessfulInt

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogCallback : Callback<Result<SuccessfulInt>> {
    override fun onResponse(
        call: Call<Result<SuccessfulInt>>,
        response: Response<Result<SuccessfulInt>>
    ) {
        LOG.d(response.toString())
    }

    override fun onFailure(call: Call<Result<SuccessfulInt>>, t: Throwable) {
        LOG.d(t.localizedMessage)
    }
}
