/*
 * Runs the paid-chapter flow for one book in the reader: it queues chapter fee requests, runs one
 * at a time, and turns each fee result into a chapter or whole-book download, a fee page refresh,
 * a VIP page, or closing the reader. loadFee adds chapters to a FIFO queue, and only the head, or
 * any chapter when nothing is loading, sends a request. applyFeeResult then removes that chapter
 * and starts the next head. Reader type 10 uses whole-book endpoints and DownloadManager, while
 * type 20 uses per-chapter endpoints and DownloadTask keyed by the previous chapter index. Fee
 * text is fetched separately by loadFeeChapter into FeeHelper.feeManager state before the fee HTML
 * is refreshed, and ad unlocks and reloads go back through loadFee.
 */
package fg

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.account.vip.VipHomeActivity
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.fee.bean.DownloadBookBean
import com.torbedor.iReader.nativeBookStore.fee.bean.FeeResultBean
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.FILE
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.R
import com.torbedor.read.kt.model.EventLastPageAction
import com.torbedor.read.kt.statistic.model.EnterVipEventModel
import df.FeeDialog
import hb.DownloadApi
import hb.FeeApiService
import i9.DownloadManager
import i9.DownloadTask
import j8.ReaderKeys
import j9.AutoOrderManager
import kk.Callback
import kotlinx.coroutines.launch
import mg.FeeApi
import event.EventDispatcher
import org.json.JSONObject
import pg.EventTracker
import java.util.ArrayDeque
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class JalmeFenController(
    private val readerActivity: Activity_RalvoLia_TXT,
    private val feeHelper: FeeHelper,
    val bookId: Int,
    val fileName: String
) {

    private val feeApi: FeeApi by lazy { FeeApi() }
    private val downloadApi: DownloadApi by lazy { DownloadApi() }
    private var feeDialog: FeeDialog? = null
    var unlockHelper: FeeState? = null

    /**
     * Chapters waiting for a fee request, in arrival order; enqueueFee never adds a chapter that
     * is already queued.
     */
    private val feeQueue = ArrayDeque<Int>()
    /**
     * Chapters whose fee text fetch is in flight, so loadFeeChapter starts at most one fetch per
     * chapter.
     */
    private val pendingChapters = CopyOnWriteArrayList<Int>()
    /**
     * Chapter whose fee request is in flight, or -1 when none is.
     */
    private val loadingChapter = AtomicInteger(-1)
    /**
     * Set while a whole-book subscription request runs, so downloadFullBook ignores repeat calls
     * until the response or failure clears it.
     */
    @Volatile
    private var downloading = false

    companion object {
        /**
         * Logs a VIP entry event with source "reading", then opens the VIP home screen from this
         * controller's reader activity.
         */
        private fun openVipPage(controller: JalmeFenController) {
            EventTracker.trackEvent(EnterVipEventModel(0, "reading"))
            VipHomeActivity.start(controller.readerActivity)
        }
    }

    private fun isHeadOfQueue(chapter: Int): Boolean =
        feeQueue.peek()?.let { chapter == it } == true

    /**
     * Posts to the UI thread and refreshes the fee HTML at the chapter's previous index, clamped
     * at 0: chapter 3 refreshes index 2, and chapter 0 refreshes index 0.
     */
    private fun refreshFeeHtmlLater(chapter: Int) {
        APP.runOnUiThread {
            val previous = previousChapter(chapter)
            readerActivity.refreshFeeHtml(intArrayOf(Math.max(0, previous)))
        }
    }

    private fun isQueued(chapter: Int) = feeQueue.contains(chapter)

    private fun previousChapter(chapter: Int) = Math.max(0, chapter - 1)

    /**
     * Marks the chapter's fee state with the load-error text key and refreshes its fee page, so
     * the reader shows the error instead of a stale preview.
     */
    fun onFeeLoadError(chapter: Int) {
        FeeHelper.feeManager.getFeeState(bookId, chapter).setText("fee_preview_load_error")
        refreshFeeHtmlLater(chapter)
    }

    /**
     * Unlocks a chapter either by reloading fees with requestType 1 when an ad is ready, or by
     * asking the server to unlock it with the current ad type.
     */
    fun unlockWithAd(chapter: Int, unlockAdType: String = "") {
        if (readerActivity.isFinishing) {
            APP.hideProgressDialog()
            return
        }
        BEvent.firebaseUserProperty("user_ad", "chapter")
        BEvent.firebaseEvent("order_click", "unlock_chapter", "2")
        val adHelper = unlockHelper?.getAdUnlock()
        // With a ready ad, the chapter goes back through loadFee with requestType 1; if the result
        // is still paid, applyFeeResult shows the privilege-expired toast for that request type.
        if (adHelper != null && adHelper.isReady()) {
            APP.showProgressDialog()
            loadFee(chapter, false, 1)
            return
        }
        // A showing ad's type takes priority over the passed type, so the server is told which ad
        // was used.
        val currentAdType =
            if (adHelper != null && adHelper.isShowing()) adHelper.getCurrentAdType() else unlockAdType

        readerActivity.lifecycleScope.launch {
            try {
                val result = FeeApi().unlockChapter(bookId.toString(), chapter, currentAdType)
                // On success the chapter is downloaded right away from the unlock result and the
                // ad is prepared again for the next unlock.
                if (result.isOk()) {
                    handleChapterDownload(result, chapter)
                    BEvent.firebaseEvent("order_click", "unlock_chapter", "3")
                    if (adHelper != null && adHelper.isShowing()) {
                        adHelper.prepareAd(currentAdType)
                    }
                    APP.showToast(R.string.successfully_unlocked)
                } else {
                    BEvent.firebaseEvent("order_click", "unlock_chapter", "4")
                    // Any failed unlock reloads fees for the chapter so the paywall reflects the
                    // server state; code 100025 gets its own toast and also prepares the ad again.
                    reloadFee(chapter, false)
                    if (result.code == 100025) {
                        APP.showToast(R.string.tips_no_chance)
                        if (adHelper != null && adHelper.isShowing()) {
                            adHelper.prepareAd(currentAdType)
                        }
                    } else {
                        APP.showToast(R.string.tips_common_error)
                    }
                }
                APP.hideProgressDialog()
            } catch (e: Exception) {
                BEvent.firebaseEvent("order_click", "unlock_chapter", "4")
                reloadFee(chapter, false)
                APP.showToast(R.string.tips_common_error)
                APP.hideProgressDialog()
            }
        }
    }

    /**
     * Requests the whole-book subscription download for reader type 10; the chapter is removed
     * from the fee queue only when a response arrives.
     */
    fun downloadFullBook(chapter: Int, originalAdType: String? = "") {
        if (downloading) return
        downloading = true
        APP.hideProgressDialog()
        downloadApi.getBookSubscription(bookId.toString(), originalAdType)
            .enqueue(object : Callback<Result<DownloadBookBean>> {
                override fun onResponse(
                    call: kk.Call<Result<DownloadBookBean>>,
                    response: kk.Response<Result<DownloadBookBean>>
                ) {
                    handleFullDownload(response.body(), chapter)
                    removeFromQueue(chapter)
                    downloading = false
                }

                override fun onFailure(call: kk.Call<Result<DownloadBookBean>>, t: Throwable) {
                    APP.hideProgressDialog()
                    downloading = false
                }
            })
    }

    /**
     * Exceptions while opening the book are logged and not rethrown, so the queue removal and flag
     * reset in onResponse still run.
     */
    private fun handleFullDownload(result: Result<DownloadBookBean>?, chapter: Int) {
        APP.hideProgressDialog()
        try {
            if (result?.isOk() == true && result.body != null) {
                openOrDownloadBook(result.body, chapter)
            }
        } catch (e: Exception) {
            LOG.E("fullDownload", e.message)
        }
    }

    /**
     * Requests one chapter's download. A blank ad type falls back to the text stored in feeHelper,
     * which is then cleared so it is used only once.
     */
    fun downloadChapter(
        chapter: Int,
        originalAdType: String? = ""
    ) {
        var adType = originalAdType
        if (adType.isNullOrBlank()) {
            adType = feeHelper.getChapterText()
            feeHelper.setChapterText("")
        }
        // The progress dialog is shown only when this is the reader's free chapter index;
        // handleChapterDownload or onFailure hides it.
        if (chapter == readerActivity.getFreeChapterIndex()) {
            APP.showProgressDialog()
        }
        downloadApi.getChapterDownload(bookId.toString(), chapter.toString(), adType)
            .enqueue(object : Callback<Result<DownloadBookBean>> {
                override fun onResponse(
                    call: kk.Call<Result<DownloadBookBean>>,
                    response: kk.Response<Result<DownloadBookBean>>
                ) {
                    handleChapterDownload(response.body(), chapter)
                }

                override fun onFailure(call: kk.Call<Result<DownloadBookBean>>, t: Throwable) {
                    APP.hideProgressDialog()
                }
            })
    }

    /**
     * Returns true when the book file already exists, and then only shows the re-download dialog
     * unless the activity already shows a dialog. Otherwise it starts the download and returns
     * false.
     */
    private fun openOrDownloadBook(downloadBook: DownloadBookBean, chapter: Int): Boolean {
        APP.hideProgressDialog()
        if (FILE.isExist(fileName)) {
            if (readerActivity.isShowDialog()) {
                return true
            }
            // These keys are the ones confirmDownloadPack reads back; feeURL is empty, and
            // getDrmAuth defaults to true there if missing.
            val params = JSONObject()
            params.put("bookId", bookId)
            params.put("filePathName", fileName)
            params.put("feeURL", "")
            params.put("downloadURL", downloadBook.url)
            params.put("Version", downloadBook.drm_version)
            params.put("getDrmAuth", downloadBook.is_need_drm)
            showDownloadDialog(params, chapter)
            return true
        }
        // A download already active for this file only adds a toast and a log entry; the task
        // start below still runs.
        if (!TextUtils.isEmpty(fileName)) {
            val downloadingBook = DownloadManager.task().isTaskActive(fileName)
            if (downloadingBook) {
                APP.showToast(R.string.downloadeding)
                ReaderKeys.logEvent(
                    "toast2Log",
                    fileName + " " + APP.getString(R.string.downloadeding)
                )
            }
        }
        val options = HashMap<String, Any>()
        options["getDRMAuth"] = downloadBook.is_need_drm
        options["bookVersion"] = downloadBook.drm_version
        val taskPath = DownloadManager.task().startTaskWithOptions(
            bookId,
            fileName,
            downloadBook.file_size,
            "",
            downloadBook.url,
            options
        )
        // The opening tip is shown only when the new task is neither finished nor running.
        if (!DownloadManager.task().isTaskFinished(taskPath) && !DownloadManager.task()
                .isTaskRunning(taskPath)
        ) {
            DownloadManager.showOpeningTip(APP.getString(R.string.opening_tip), fileName)
        }
        return false
    }

    /**
     * Starts the chapter download when the result is OK with a body; every other outcome,
     * including an exception, hides the progress dialog.
     */
    fun handleChapterDownload(result: Result<DownloadBookBean>?, chapter: Int) {
        try {
            if (result?.isOk() == true && result.body != null) {
                startBookDownload(result.body, chapter)
            } else {
                APP.hideProgressDialog()
            }
        } catch (e: Exception) {
            LOG.E("handleChapterDownload", e.message)
            APP.hideProgressDialog()
        }
    }

    /**
     * Removes the chapter even when it is not the queue head, logging that case, then starts
     * loading whatever is now at the head.
     */
    fun removeFromQueue(chapter: Int) {
        val head = feeQueue.peek()
        if (head == null || chapter != head) {
            LOG.E("feeviewpath", "ERROR!!!! removeFeeTplQueue " + chapter)
        }
        feeQueue.remove(chapter)
        showNextQueued()
    }

    /**
     * Downloads the chapter's content under the previous index: for chapter 5 the task key is the
     * path of chapter 4.
     */
    private fun startBookDownload(body: DownloadBookBean, chapter: Int) {
        val url = body.url
        val key = PATH.getChapterPath(bookId, previousChapter(chapter))
        // A waiting task that is not active is removed from auto-order and cancelled so it can be
        // restarted below. A waiting task that is already active is left alone and nothing new
        // starts.
        if (DownloadTask.instance().isTaskWaiting(key)) {
            if (!DownloadTask.instance().isTaskActive(key)) {
                AutoOrderManager.instance().removeTask(key)
                DownloadTask.instance().cancelTask(key)
            } else {
                return
            }
        }
        if (chapter == readerActivity.getFreeChapterIndex()) {
            APP.showProgressDialog()
        }
        DownloadTask.instance().startTaskWithOptions(
            bookId,
            previousChapter(chapter),
            null,
            null,
            url
        )
    }

    /**
     * The dialog is built once and reused, so its click listener keeps the params and chapter from
     * the call that first built it. It is only shown when not already showing.
     */
    private fun showDownloadDialog(params: JSONObject, chapter: Int) {
        val existing = feeDialog
        if (existing == null || !existing.isShowing()) {
            if (feeDialog == null) {
                val dialog = FeeDialog(readerActivity)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setButtonText(APP.getString(R.string.down_chap2Pack))
                dialog.setTipText(APP.getString(R.string.tanks_tip))
                dialog.setButtonTextColor(APP.getResColor(R.color.app_theme_color))
                dialog.setButtonsEnabled(false)
                dialog.withClickListener { confirmDownloadPack(params, chapter, it) }
                feeDialog = dialog
            }
            feeDialog?.show()
        }
    }

    /**
     * Re-downloads the whole book: it deletes the existing file, its cache and its database
     * record, then starts a fresh download with file size 0.
     */
    fun confirmDownloadPack(params: JSONObject, chapter: Int, v: View) {
        try {
            val filePath = params.getString("filePathName")
            val id = params.getInt("bookId")
            val feeURL = params.getString("feeURL")
            val downloadURL = params.getString("downloadURL")
            val Version = params.optInt("Version")
            val getDrmAuth = params.optBoolean("getDrmAuth", true)
            FILE.delete(filePath)
            FILE.delete(PATH.getBookCachePath(filePath))
            DBAdapter.getInstance().deleteBook(filePath)
            val options = HashMap<String, Any>()
            options["getDRMAuth"] = getDrmAuth
            options["bookVersion"] = Version
            // The fee loading view is dismissed and the chapter's download state is reset only
            // while the activity is still alive.
            if (readerActivity != null && !readerActivity.isFinishing()) {
                readerActivity.dismissFeeLoading()
                DownloadTask.updateState(fileName, chapter, false)
            }
            val taskPath =
                DownloadManager.task().startTaskWithOptions(id, filePath, 0, feeURL, downloadURL, options)
            if (!DownloadManager.task().isTaskFinished(taskPath) && !DownloadManager.task()
                    .isTaskRunning(taskPath)
            ) {
                DownloadManager.showOpeningTip(
                    APP.getAppContext().getResources()
                        .getString(R.string.opening_tip), filePath
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Queues the chapter and sends its fee request only when it is the queue head or nothing is
     * loading. For example, loadFee(5) on an idle controller loads 5, and a later loadFee(6) only
     * queues 6. When 5's response removes it from the queue, loadFee(6) runs from inside
     * applyFeeResult and sets the marker to 6. compareAndSet(5, -1) then fails, so 6 stays marked
     * as loading.
     */
    fun loadFee(chapter: Int, previewOnly: Boolean = false, requestType: Int = 0) {
        enqueueFee(chapter)
        // While another request is running, only the head of the queue may start loading.
        if (isHeadOfQueue(chapter) || loadingChapter.get() == -1) {
            // Skips a second request for a chapter that is already loading, while still leaving it
            // queued.
            if (loadingChapter.get() != chapter) {
                val feeState = FeeHelper.feeManager.getFeeState(bookId, chapter)
                // Fee text is fetched in parallel with the fee request when the state still has a
                // pending fee.
                if (feeState.hasPendingFee()) {
                    loadFeeChapter(chapter)
                }
                val call = createFeeRequest(chapter, requestType) ?: return
                // The loading marker is set only after a request exists. A failure resets it to -1,
                // a response only while it still holds this chapter, so the next loadFee can start
                // even if the head was not removed.
                loadingChapter.set(chapter)
                call.enqueue(object : Callback<Result<FeeResultBean>> {
                    override fun onResponse(
                        call: kk.Call<Result<FeeResultBean>>,
                        response: kk.Response<Result<FeeResultBean>>
                    ) {
                        applyFeeResult(chapter, response.body(), previewOnly, requestType)
                        loadingChapter.compareAndSet(chapter, -1)
                    }

                    override fun onFailure(call: kk.Call<Result<FeeResultBean>>, t: Throwable) {
                        APP.hideProgressDialog()
                        onFeeLoadError(chapter)
                        loadingChapter.set(-1)
                    }
                })
            }
        }
    }

    /**
     * Turns a fee response into an action. Codes 100011 and 100012 close the reader or post a
     * last-page event and clear the whole queue. A free body goes to download, a body with fee
     * info goes to the paywall, and anything else is an error.
     */
    private fun applyFeeResult(
        chapter: Int,
        result: Result<FeeResultBean>?,
        previewOnly: Boolean,
        requestType: Int
    ) {
        val feeState = FeeHelper.feeManager.getFeeState(bookId, chapter)
        if (result != null && result.code == 100011) {
            APP.hideProgressDialog()
            APP.showToast(R.string.copyright_limit)
            readerActivity.finish()
            clearFeeQueue()
            return
        }
        if (result != null && result.code == 100012) {
            APP.hideProgressDialog()
            EventDispatcher.postSafely(EventLastPageAction())
            clearFeeQueue()
            return
        }
        val body = result?.body
        // For a free chapter, the server's download flag is stored and its download info is
        // applied, which also removes the chapter from the queue.
        if (result?.isOk() == true && body != null && body.isFree()) {
            feeState.setDownloaded(body.is_download)
            applyDownloadInfo(feeState, chapter, body.download_info)
        } else {
            if (body?.fee_info != null) {
                // Fee info comes from the shared fee manager, not from the response, while the
                // response body itself is stored as the fee result.
                feeState.setFeeInfo(FeeHelper.feeManager.getFeeInfo(bookId, chapter))
                feeState.setFeeResult(body)
                // A previewable chapter is downloaded straight away on a preview-only request or
                // when auto-order is fast for this book. Otherwise the paywall page is shown.
                if (feeState.canPreview() && (previewOnly || AutoOrderManager.isAutoOrderFast(bookId))) {
                    showFeeFor(chapter)
                    removeFromQueue(chapter)
                } else {
                    refreshFeeHtmlLater(chapter)
                    removeFromQueue(chapter)
                    APP.hideProgressDialog()
                    var opened = false
                    // In VIP-only mode a VIP-only fee helper opens the VIP page instead of
                    // fetching fee text.
                    if (APP.isOnlyShowVip()) {
                        val helper = readerActivity.getFeeHelper()
                        if (helper != null && helper.isVipOnly()) {
                            APP.runOnUiThread { openVipPage(this) }
                            opened = true
                        }
                    }
                    if (!opened && feeState.hasPendingFee()) {
                        loadFeeChapter(chapter)
                    }
                    if (requestType == 1) {
                        APP.showToast(R.string.ebk_drm_has_expired_free_privilege_by_ad)
                    }
                }
            } else {
                // A missing response or missing fee info shows the load error but leaves the
                // chapter in the queue; only the loading marker is cleared.
                APP.hideProgressDialog()
                onFeeLoadError(chapter)
            }
        }
    }

    /**
     * Saves the user's auto-buy choice as this book's auto-order setting before starting the
     * download.
     */
    fun showFeeFor(chapter: Int) {
        AutoOrderManager.setAutoOrder(bookId, feeHelper.isAutoBuy())
        showFeeByMode(chapter)
    }

    /**
     * Reader types other than 10 and 20 do nothing here.
     */
    private fun showFeeByMode(chapter: Int) {
        when (readerActivity.getReaderType()) {
            10 -> downloadFullBook(chapter)
            20 -> downloadChapter(chapter)
        }
    }

    /**
     * Without download info, a fresh download request is made for the reader type. With it, the
     * given info is used directly and the chapter leaves the queue.
     */
    fun applyDownloadInfo(feeState: FeeState?, chapter: Int, downloadBook: DownloadBookBean?) {
        if (downloadBook == null) {
            showFeeByMode(chapter)
            return
        }
        when (readerActivity.getReaderType()) {
            10 -> openOrDownloadBook(downloadBook, chapter)
            20 -> startBookDownload(downloadBook, chapter)
        }
        removeFromQueue(chapter)
    }

    /**
     * Picks one of four endpoints from the reader type and VIP-only mode; book-level requests
     * ignore the chapter and requestType. Any other reader type yields null, and loadFee then
     * returns without marking anything as loading.
     */
    private fun createFeeRequest(chapter: Int, requestType: Int): kk.Call<Result<FeeResultBean>>? {
        val api = FeeApiService()
        return when (readerActivity.getReaderType()) {
            10 -> {
                if (APP.isOnlyShowVip()) api.getBookSubscription(bookId.toString(), "")
                else api.getBookFee(bookId.toString(), "")
            }
            20 -> {
                if (APP.isOnlyShowVip()) api.getChapterSubscription(
                    bookId.toString(),
                    chapter.toString(),
                    requestType,
                    ""
                )
                else api.getJalmeFen(bookId.toString(), chapter.toString(), requestType, "")
            }
            else -> null
        }
    }

    fun clearFeeQueue() {
        feeQueue.clear()
    }

    /**
     * Fetches the chapter's fee text, formats and cleans it, then stores it in both the fee
     * manager and the chapter's fee state.
     */
    fun loadFeeChapter(chapter: Int) {
        if (pendingChapters.contains(chapter)) return
        pendingChapters.add(chapter)

        readerActivity.lifecycleScope.launch {
            val hasError = runCatching {
                val result = feeApi.fetchChapterFees(bookId.toString(), chapter, 1)
                if (result.isOk()) {
                    val state = FeeHelper.feeManager.getFeeState(bookId, chapter)
                    // The body is read as a map keyed by the chapter number as a string.
                    val body = result.body as HashMap<*, *>?
                    val text = body?.get(chapter.toString()) as String?
                    if (!text.isNullOrBlank()) {
                        val formatted = feeHelper.formatFee(text.trim(), chapter)
                        val trimmed = feeHelper.cleanFeeText(formatted, false)
                        // A text that is blank after cleaning is stored as a single space, so it
                        // is never empty.
                        val viewText = trimmed.ifBlank { " " }
                        FeeHelper.feeManager.setChapterText(bookId, chapter, viewText)
                        state.setText(viewText)
                        // The page is refreshed only once fee info is present; otherwise
                        // applyFeeResult refreshes it later.
                        if (state.getFeeInfo() != null) {
                            refreshFeeHtmlLater(chapter)
                        }
                    } else {
                        onFeeLoadError(chapter)
                    }
                } else {
                    onFeeLoadError(chapter)
                }
            }.isFailure

            // Any exception in the fetch or formatting also shows the load error.
            if (hasError) {
                onFeeLoadError(chapter)
            }

            // The pending mark is cleared on success and failure alike, so a later call can fetch
            // again.
            pendingChapters.remove(chapter)
        }
    }

    private fun enqueueFee(chapter: Int) {
        if (!isQueued(chapter)) {
            feeQueue.add(chapter)
        }
    }

    /**
     * The head is non-null after the empty check, so the 0 fallback is never used here.
     */
    private fun showNextQueued() {
        if (!feeQueue.isEmpty()) {
            val head = feeQueue.peek()
            loadFee(head ?: 0, false, 0)
        }
    }

    /**
     * Clears the chapter's fee info so stale paywall data is not reused, fetches fee text if still
     * pending, then queues a normal fee request.
     */
    fun reloadFee(chapter: Int, previewOnly: Boolean) {
        val state = FeeHelper.feeManager.getFeeState(bookId, chapter)
        state.setFeeInfo(null)
        if (state.hasPendingFee()) {
            loadFeeChapter(chapter)
        }
        loadFee(chapter, previewOnly, 0)
    }
}
