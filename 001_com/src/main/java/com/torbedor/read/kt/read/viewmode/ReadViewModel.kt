/*
 * Loads the data for the reading screen (book price, fee, discount banner, owned chapter ids and a
 * promotional activity) in viewModelScope coroutines and posts each result into its own
 * MutableLiveData. Each load method returns its LiveData at once, before the request finishes, so
 * callers must observe it to get the value. Several branches depend on APP.isOnlyShowVip(): it
 * switches the fee requests to the VIP endpoints, stops the discount banner from loading and
 * short-circuits the activity choice. Some loaders swallow errors and keep the old value, while
 * the fee loaders post null.
 */
package com.torbedor.read.kt.read.viewmode

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.read.kt.read.models.BookPrice
import com.torbedor.read.kt.read.models.UserAssetChapterIds
import com.torbedor.read.kt.topup.model.MaxDiscountBanner
import kotlinx.coroutines.launch
import loader.ReadLoader
import repository.ReadRepository
import mg.RetainRepository
import event.ActivityEvent
import vip.VipInfoStore

class ReadViewModel : ViewModel() {

    var maxDiscountBanner = MutableLiveData<MaxDiscountBanner>()

    /**
     * Gives an empty string while no banner has been posted.
     */
    fun getMaxDiscountStr(): String {
        return maxDiscountBanner.value?.getMaxDiscountStr() ?: ""
    }

    var bookPrice = MutableLiveData<BookPrice>()

    var repository = ReadRepository()

    var feeResult = MutableLiveData<FeeResultBean>()

    var userAssetChapterIds = MutableLiveData<UserAssetChapterIds>()

    var readLoader = ReadLoader()

    /**
     * The value is posted only when the response is ok. A failed response or an exception leaves
     * the previous value untouched.
     */
    fun loadUserAssetChapterIds(bookId: String): MutableLiveData<UserAssetChapterIds> {
        viewModelScope.launch {
            try {
                readLoader.getUserAssetChapterIds(bookId).apply {
                    if (isOk()) {
                        userAssetChapterIds.postValue(body)
                    }
                }
            } catch (e: Exception) {
            }
        }
        return userAssetChapterIds
    }

    fun loadMaxDiscountBanner(bookId: String): MutableLiveData<MaxDiscountBanner> {
        viewModelScope.launch {
            try {
                repository.getMaxDiscountBanner(bookId).apply {
                    if (isOk()) {
                        maxDiscountBanner.postValue(body)
                    }
                }
            } catch (e: Exception) {
            }
        }
        return maxDiscountBanner
    }

    fun loadBookPrice(bookId: String): MutableLiveData<BookPrice> {
        viewModelScope.launch {
            try {
                repository.getBookPrice(bookId).apply {
                    if (isOk()) {
                        bookPrice.postValue(body)
                        // The discount banner is requested only after a successful price response,
                        // and only outside VIP-only mode.
                        if (!APP.isOnlyShowVip()) {
                            loadMaxDiscountBanner(bookId)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
        return bookPrice
    }

    /**
     * A null chapterId is sent as an empty string. loadFee and loadFeeWithPage both post to the
     * shared feeResult, so observers cannot tell which call produced a value. A posted null means
     * failure.
     */
    fun loadFee(bookId: String, chapterId: String?): MutableLiveData<FeeResultBean> {
        viewModelScope.launch {
            try {
                val result = if (APP.isOnlyShowVip()) {
                    repository.getVipFee(bookId, chapterId ?: "")
                } else {
                    repository.getFee(bookId, chapterId ?: "")
                }
                if (result != null && result.isOk()) {
                    feeResult.postValue(result.body)
                } else {
                    feeResult.postValue(null)
                }
            } catch (e: Exception) {
                feeResult.postValue(null)
            }
        }
        return feeResult
    }

    /**
     * Works like loadFee, but also passes the page start and the previous page info to the
     * page-aware fee requests.
     */
    fun loadFeeWithPage(bookId: String, chapterId: String, startPage: Int, prePageInfo: String): MutableLiveData<FeeResultBean> {
        viewModelScope.launch {
            try {
                val result = if (APP.isOnlyShowVip()) {
                    repository.getVipFeeWithPage(bookId, chapterId, startPage, prePageInfo)
                } else {
                    repository.getFeeWithPage(bookId, chapterId, startPage, prePageInfo)
                }
                if (result != null && result.isOk()) {
                    feeResult.postValue(result.body)
                } else {
                    feeResult.postValue(null)
                }
            } catch (e: Exception) {
                feeResult.postValue(null)
            }
        }
        return feeResult
    }

    /**
     * The integer in ActivityEvent tells which kind of activity is carried. 5 is VIP subscribe
     * info, 1 is the reading-time task, 2 is a lucky draw, 3 is a reward video and 4 means none.
     */
    val activityEvent = MutableLiveData<ActivityEvent>()

    /** Set by the reading-time task's countdown when it runs out. */
    val taskFinished = MutableLiveData<Boolean>()

    /**
     * postValue lets this be called from a background thread.
     */
    fun setTaskFinished(finished: Boolean) {
        taskFinished.postValue(finished)
    }

    /**
     * Posts exactly one event per call, first match wins: VIP-only mode, then a reading-time task,
     * then a lucky draw, then a reward video, otherwise type 4.
     */
    fun loadActivityEvent(immediate: Boolean) {
        viewModelScope.launch {
            try {
                if (APP.isOnlyShowVip()) {
                    activityEvent.postValue(ActivityEvent(5, VipInfoStore.INSTANCE.getSubscribeInfo()))
                    return@launch
                }
                val task = readLoader.getReadTimeTask()
                if (task != null) {
                    if (immediate) {
                        // When immediate is true, the task event is posted after an 8000 delay
                        // through APP.postDelayed. Otherwise it is posted at once.
                        APP.postDelayed(8000) {
                            activityEvent.postValue(ActivityEvent(1, task))
                        }
                    } else {
                        activityEvent.postValue(ActivityEvent(1, task))
                    }
                    return@launch
                }
                val result = RetainRepository().getActivityEntry()
                // If the entry response has both activities, the lucky draw is chosen and the
                // reward video is skipped.
                if (result.isOk() && result.body?.luck_draw_activity != null) {
                    activityEvent.postValue(ActivityEvent(2, result.body?.luck_draw_activity))
                    return@launch
                }
                if (result.isOk() && result.body?.reward_video_activity != null) {
                    activityEvent.postValue(ActivityEvent(3, result.body?.reward_video_activity))
                    return@launch
                }
                // Type 4 with a null payload is also posted when the entry request is not ok.
                activityEvent.postValue(ActivityEvent(4, null))
            } catch (e: Exception) {
            }
        }
    }
}
