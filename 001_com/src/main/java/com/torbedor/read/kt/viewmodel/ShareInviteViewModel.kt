/*
 * Loads share invite info for targetId into itemData and pages through the users invited by
 * inviterId, 15 per request. Each request runs in viewModelScope, and its result or null is posted
 * to a LiveData that the caller gets back and observes. The loading flag allows only one user-list
 * request at a time. currentPage and pageCount are taken from each response and decide whether a
 * further page may be requested. targetId and inviterId must be set before the matching request is
 * made.
 */
package com.torbedor.read.kt.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.Platform.Share.MessageReqLink
import com.torbedor.read.kt.model.DataPaged
import com.torbedor.read.kt.model.InviteUserBean
import com.torbedor.read.kt.model.ShareInviteBody
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.torbedor.iReader.nativeBookStore.model.Result
import mg.InviteRepository

class ShareInviteViewModel : BaseViewModel<ShareInviteBody, InviteRepository>(){

    override fun createRepository(): InviteRepository {
        return InviteRepository()
    }

    //请求分享信息
    fun requestShareInfo() : MutableLiveData<ShareInviteBody>{
        viewModelScope.launch {
            runCatching {
                // The repository method takes the continuation directly, so the coroutine suspends
                // here until the repository resumes it with a Result.
                val linkId2: Result<ShareInviteBody> = suspendCoroutineUninterceptedOrReturn { repository.getShareInvite(targetId, it) }
                // A result that is not OK posts null, the same value posted on an exception, so
                // observers treat null as failure.
                itemData.postValue(if (linkId2.isOk())linkId2.body as ShareInviteBody else null)
            }.onFailure {
                itemData.postValue(null)
            }
        }

        return itemData
    }


    private val inviteUsers = MutableLiveData<List<InviteUserBean>>()//邀请用户列表
    private val loading = AtomicBoolean(false) //加载中
    var pageCount = 0 //页码总数
    var currentPage = 0 //当前页
    var requestPage = 0 //分页请求页码
    var inviterId = 0 //邀请人id
    var targetId = 0
    /**
     * Both counters start at 0, so this is true before the first load; it is only checked when
     * loading a next page.
     */
    fun hasReachedEnd() = currentPage == pageCount //是否到达最后一页
    fun isPastFirstPage() = requestPage > 1 //是否请求更多

    var messageReqLink:MessageReqLink? = null


    /**
     * 获取好友列表
     * @param isRefresh 为true时加载下一页,为false时从第一页重新加载
     */
    fun loadInviteUsers(isRefresh: Boolean = false): MutableLiveData<List<InviteUserBean>> {
        // The flag is cleared in both onFailure and onSuccess, so a failed request does not block
        // later loads.
        if (loading.get()) return inviteUsers //如果正在加载中,不重新请求
        if (isRefresh) {
            if (hasReachedEnd()) return inviteUsers
        } else {//重置
            currentPage = 0
        }
        loading.set(true) //开启加载状态
        // For example, currentPage 2 gives requestPage 3; after a reset it gives 1, so
        // isPastFirstPage() is false.
        requestPage = currentPage + 1 //请求页数加一
        viewModelScope.launch {
            runCatching {
                val postPaged: Result<DataPaged<InviteUserBean>> = suspendCoroutineUninterceptedOrReturn { repository.getInviteUsers(inviterId.toString(), requestPage, 15, it) }
                // Page counters are updated whenever the body has page info, even if isOk() is
                // false.
                postPaged.body?.page?.let {
                    currentPage = it.current_page
                    pageCount = it.page_count
                }
                inviteUsers.postValue(if (postPaged.isOk()) postPaged.body?.data else null)
            }.onFailure {
                loading.set(false) //结束加载状态
                inviteUsers.postValue(null)
            }.onSuccess {
                loading.set(false) //结束加载状态
            }
        }
        return inviteUsers
    }

}
