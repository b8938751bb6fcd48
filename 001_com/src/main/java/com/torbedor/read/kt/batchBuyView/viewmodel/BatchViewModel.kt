/*
 * Fetches a book's batch-purchase options and fee quote from BatchBuyRepository in viewModelScope
 * and posts the results to LiveData that the caller observes. The purchase flow then passes the
 * FeeResultBean from loadFeeResult into startBatchDownload, because handleBatchDownload reads the
 * chapter range from it. For a book that is not split into chapters, successful download info
 * becomes a local TXT path and is handed to BatchDownloadManager. Each failed fetch posts
 * EventOpenBookInfoError with a zero-based chapter index.
 */
package com.torbedor.read.kt.batchBuyView.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.Device
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.kt.batchBuyView.model.BatchBuyItemList
import com.torbedor.read.kt.model.EventOpenBookInfoError
import com.torbedor.read.kt.viewmodel.BaseViewModel

import app.bookshelf2.BookshelfLoader

import batch.BatchDownloadSession

import download.BatchDownloadManager

import repository.BatchBuyRepository

import event.postSafely

import kotlinx.coroutines.launch

class BatchViewModel : BaseViewModel<BatchBuyItemList, BatchBuyRepository>() {

    /**
     * Shared across calls: each loadFeeResult posts either the successful Result or null, never a
     * failed Result.
     */
    var feeResult = MutableLiveData<Result<FeeResultBean>>()

    override fun createRepository(): BatchBuyRepository {
        return BatchBuyRepository()
    }

    /**
     * Returns the inherited itemData at once, and the body or null arrives later through
     * postValue, so callers must observe it rather than read it.
     */
    fun loadBatchItems(bookId: String, price: String?): MutableLiveData<BatchBuyItemList> {
        viewModelScope.launch {
            try {
                val result = repository.getBatchBuyItems(bookId, price)
                if (result != null && result.isOk) {
                    itemData.postValue(result.body)
                } else {
                    itemData.postValue(null)
                }
            } catch (e: Exception) {
                itemData.postValue(null)
            }
        }
        return itemData
    }

    fun loadFeeResult(bookId: String, price: String?, chapterId: Int): MutableLiveData<Result<FeeResultBean>> {
        viewModelScope.launch {
            try {
                val result = repository.getFeeResult(bookId, price, chapterId)
                if (result != null && result.isOk) {
                    feeResult.postValue(result)
                } else if (result != null && result.code == 100011) {
                    APP.showToast(R.string.copyright_limit)
                    feeResult.postValue(null)
                } else if (result != null && result.code == 100012) {
                    feeResult.postValue(null)
                } else {
                    feeResult.postValue(null)
                }
            } catch (e: Exception) {
                feeResult.postValue(null)
            }
        }
        return feeResult
    }

    fun startBatchDownload(bookId: String, bookIndex: Int, count: Int, feeResultBean: FeeResultBean?, price: String?, fileName: String) {
        BatchDownloadSession()
        // A bookIndex of zero or less is sent to the repository as a null index.
        val index = if (bookIndex > 0) bookIndex.toString() else null

        viewModelScope.launch {
            try {
                val result = repository.getDownloadInfo(bookId, index, count, price)
                // Only an ok result with a body reaches handleBatchDownload, which hides the
                // progress dialog itself. Every other path hides the dialog here and posts the
                // error event.
                if (result != null && result.isOk) {
                    if (result.body != null) {
                        handleBatchDownload(result.body, bookId, feeResultBean, fileName)
                        return@launch
                    }
                }
                APP.hideProgressDialog()
                // The event carries bookIndex converted by toChapterIndex, so a bookIndex of 3
                // reports chapter index 2.
                postSafely(EventOpenBookInfoError(bookId, toChapterIndex(bookIndex.toString())))
            } catch (e: Exception) {
                APP.hideProgressDialog()
                postSafely(EventOpenBookInfoError(bookId, toChapterIndex(bookIndex.toString())))
            }
        }
    }

    private fun handleBatchDownload(body: DownloadBookBean?, bookId: String, feeResult: FeeResultBean?, fileName: String) {
        APP.hideProgressDialog()
        try {
            if (null != body) {
                // Only books not split into chapters start a download, and chapter-divided bodies
                // fall through with nothing further done.
                if (!body.is_chapter_divided) {
                    val txtUrl = body.url
                    // 删除可能存在的重名文件缓存
                    if (!TextUtils.isEmpty(fileName)) {
                        // The stale cache is removed only when the cached file exists and
                        // Device.getNetType() does not return -1.
                        if (FILE.isExist(PATH.getCacheFilePath(fileName)) && Device.getNetType() != -1) {
                            FILE.delete(PATH.getCacheDirPath(fileName))
                            FILE.delete(fileName)
                        }
                    }
                    val txtPath = BookshelfLoader.getInstance().getTxtPath(txtUrl, Util.parseInt(bookId))
                    // The purchase toast appears only when the current activity is
                    // Activity_RalvoLia_TXT.
                    if (APP.getCurrActivity() is Activity_RalvoLia_TXT) {
                        APP.showToast(APP.getString(R.string.purchase_completed))
                    }
                    feeResult!!
                    val feeInfo = feeResult!!.fee_info
                    // These defaults apply when fee_info is null: price stays "0" and the range
                    // comes from download_info, for example chapters 11 to 30.
                    var price = "0"
                    var startId = 0
                    var endId = 0
                    if (feeInfo != null) {
                        price = "${feeInfo.price}"
                        startId = feeInfo.start_chapter_id
                        endId = feeInfo.end_chapter_id
                    } else {
                        startId = feeResult.download_info.start_chapter_id
                        endId = feeResult.download_info.end_chapter_id
                    }
                    BatchDownloadManager.getInstance().startDownload(Util.parseInt(bookId), price, startId, endId, "", txtPath, fileName)
                }
            } else {
                // Without a body, the error event points at the first chapter of fee_info.
                val feeInfo = feeResult?.fee_info
                val firstChapterId = feeInfo?.start_chapter_id
                postSafely(EventOpenBookInfoError(bookId, toChapterIndex(firstChapterId.toString())))
            }
        } catch (exception: Exception) {
            // Any exception is logged and reported using the first chapter of fee_info as the
            // target.
            LOG.E("handleBatchDownload", exception.message)
            val firstChapterId = feeResult?.fee_info?.start_chapter_id
            postSafely(EventOpenBookInfoError(bookId, toChapterIndex(firstChapterId.toString())))
        }
    }

    /*  章节序号 --> 章节索引
    *   chapID = index + 1
    * */
    private fun toChapterIndex(chapterId: String): Int {
        // Converts a one-based chapter number to a zero-based index: "5" gives 4, "-2" is clamped
        // to 0, and "0" gives -1.
        var index = Util.parseInt(chapterId)
        if (index < 0) {
            index = 0
        } else {//章节ID转章节具体
            index -= 1
        }
        return index
    }
}
