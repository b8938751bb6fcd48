/*
 * Base for view models that hold one repository, built through the subclass's createRepository
 * during construction, plus LiveData holders for a list and a single item.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import repository.BaseRepository

abstract class BaseViewModel<T, R : BaseRepository> : ViewModel() {
    lateinit var repository: R
    var listData: MutableLiveData<List<T>> = MutableLiveData()
    var itemData: MutableLiveData<T> = MutableLiveData()

    init {
        initialize()
    }

    private fun initialize() {
        repository = createRepository()
    }

    abstract fun createRepository(): R
}
