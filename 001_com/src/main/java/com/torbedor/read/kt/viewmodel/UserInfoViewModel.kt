/*
 * Fetches and updates the user profile through UserRepository's Retrofit calls, and delivers the
 * results through LiveData posted from the callbacks. Fetch results go to itemData and update
 * results go to successLiveData. Neither callback checks the HTTP status or an ok flag, so an
 * error response without a body posts null, the same as a network failure.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.Successful
import com.torbedor.read.kt.model.UserProfileBody
import mg.UserRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoViewModel : BaseViewModel<UserProfileBody, UserRepository>() {

    val successLiveData = MutableLiveData<Successful>()

    override fun createRepository(): UserRepository = UserRepository()

    /**
     * Returns itemData immediately, and the profile is posted when the callback runs.
     */
    fun loadUserProfile(): LiveData<UserProfileBody> {
        repository.getUserProfile().enqueue(object : Callback<Result<UserProfileBody>> {
            override fun onResponse(call: Call<Result<UserProfileBody>>, response: Response<Result<UserProfileBody>>) {
                itemData.postValue(response.body()?.body)
            }

            override fun onFailure(call: Call<Result<UserProfileBody>>, t: Throwable) {
                itemData.postValue(null)
            }
        })
        return itemData
    }

    // The update result goes to successLiveData; the profile LiveData is returned
    fun loadUserInfo(nickName: String?, gender: String? = "0", avatarUrl: String? = ""): LiveData<UserProfileBody> {
        // gender defaults to "0" and avatarUrl to an empty string when omitted. All three values,
        // including null, are passed to the request as given.
        repository.updateUserProfile(nickName, gender, avatarUrl).enqueue(object : Callback<Result<Successful>> {
            override fun onResponse(call: Call<Result<Successful>>, response: Response<Result<Successful>>) {
                successLiveData.postValue(response.body()?.body)
            }

            override fun onFailure(call: Call<Result<Successful>>, t: Throwable) {
                successLiveData.postValue(null)
            }
        })
        return itemData
    }
}
