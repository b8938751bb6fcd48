/*
 * Fetches user info through the repository's Retrofit call in viewModelScope, then posts the
 * result to itemData for observers, or null on failure.
 */
package com.torbedor.read.kt.UserCenter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.model.UserInfo
import com.torbedor.read.kt.viewmodel.BaseViewModel
import kotlinx.coroutines.launch
import mg.UserRepository
import retrofit2.Call
import retrofit2.await

class UserInfoViewModel : BaseViewModel<Result<UserInfo>, UserRepository>() {
    var loggedIn: Boolean = false
    public override fun createRepository(): UserRepository = UserRepository()
    fun loadUserInfo(): MutableLiveData<Result<UserInfo>> {
        viewModelScope.launch {
            try {
                val call: Call<Result<UserInfo>> = repository.getUserInfo()
                val fetchUserInfo = call.await()
                // Non-ok results post null, except code 7, which falls through and is posted like
                // a success.
                if (!fetchUserInfo.isOk) {
                    if (fetchUserInfo.code != 7) {//code 7 is still posted as a result
                        itemData.postValue(null)
                        return@launch
                    }
                }
                itemData.postValue(fetchUserInfo)

            } catch (e: Exception) {
                // Errors thrown by await or the repository call also post null.
                itemData.postValue(null)
            }
        }
        // This returns before the launched request completes, so observers receive the value
        // later.
        return itemData
    }

}
