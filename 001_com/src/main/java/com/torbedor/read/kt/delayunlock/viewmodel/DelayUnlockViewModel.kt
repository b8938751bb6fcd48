/*
 * Holds the end-of-chapter delay-unlock card data: getUnlockData starts a request on
 * viewModelScope and returns unlockLiveData right away, and the coroutine fills it later through
 * postValue.
 */
package com.torbedor.read.kt.delayunlock.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import repository.DelayUnlockRepository

import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.read.kt.delayunlock.bean.DelayUnlockBody

import kotlinx.coroutines.launch

/**
 * 章末延迟可读卡的VM
 */
class DelayUnlockViewModel : ViewModel() {
    //延迟可读卡数据
    val unlockLiveData = MutableLiveData<DelayUnlockBody>()
    val repository = DelayUnlockRepository()

    /**
     * Each call starts a fresh request but returns the same unlockLiveData, so observers may get
     * several posts.
     */
    fun getUnlockData(): LiveData<DelayUnlockBody> {
        viewModelScope.launch {
            try {
                val result: Result<DelayUnlockBody> = repository.requestUnlockData()
                // A result that is not ok posts nothing; only a thrown exception posts null.
                if (result.isOk())
                    unlockLiveData.postValue(result.body)
            } catch (e: Exception) {
                unlockLiveData.postValue(null)
            }

        }
        return unlockLiveData
    }
}
