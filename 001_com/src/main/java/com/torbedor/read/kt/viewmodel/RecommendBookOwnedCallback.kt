/*
 * Turns a Retrofit call's outcome into one Boolean on the given LiveData: false on failure,
 * otherwise the response's successful flag, and false whenever the body or its nested body is
 * missing.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.MutableLiveData
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.Successful
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class RecommendBookOwnedCallback(private val data: MutableLiveData<Boolean>): Callback<Result<Successful>> {
    override fun onFailure(call: Call<Result<Successful>>, t: Throwable) {
        data.postValue(false)
    }

    override fun onResponse(call: Call<Result<Successful>>, response: Response<Result<Successful>>) {
        data.postValue(response.body()?.body?.successful ?: false)
    }
}
