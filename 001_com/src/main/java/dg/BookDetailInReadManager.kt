/*
 * Connects the reader activity to a book detail view shown inside reading. It loads the detail
 * body through BookDetailVM, caches it in bookDetailBody and binds it to two cached views, one
 * returned by getMainPageView and one by getDetailView. Each view is rebuilt when the screen
 * direction no longer matches it. It also checks the current page for the between-page ad and
 * clears a book's add-to-shelf mark once reading passes the configured threshold. The companion
 * sends open requests either to the reader or to a fallback callback.
 */
package dg

import androidx.lifecycle.ViewModelProvider
import app.bookopen.BookOpener
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.JNI.ui.JNIAdItem
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.iReader.read.Config.ConfigMgr
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT
import com.torbedor.iReader.tools.LOG
import com.torbedor.read.kt.model.EventBookDetailLoad
import com.torbedor.read.kt.model.OpenBookModel
import com.torbedor.read.kt.read.detail.BookDetailVM
import com.torbedor.read.kt.read.detail.BookDetailViewInRead
import com.torbedor.read.kt.read.detail.BookDetailViewInReadLandscape
import com.torbedor.read.kt.read.detail.BookDetailViewInReadPortrait
import com.torbedor.read.kt.read.detail.model.BookDetailBodyInRead
import event.postSafely
import toast.ToastUtil
import java.util.concurrent.atomic.AtomicBoolean

class BookDetailInReadManager(val activityTxt: Activity_RalvoLia_TXT) {
    
    /**
     * Kept apart from detailView, so each getter reuses and rebuilds only its own instance.
     */
    private var mainPageView: BookDetailViewInRead? = null
    
    private var detailView: BookDetailViewInRead? = null
    
    var adItem: JNIAdItem? = null
    
    var viewModel: BookDetailVM
    
    var bookDetailBody: BookDetailBodyInRead? = null
    
    private var flag = false
    
    /**
     * Set by markLoading; while it is true, shouldShowBetweenPageAd returns false.
     */
    var loadingFlag = AtomicBoolean(false)
    
    init {
        viewModel = ViewModelProvider(activityTxt).get(BookDetailVM::class.java)
        // Every emitted value, null included, goes to detailView, but only a non-null body is
        // cached and announced, so a null emission leaves the previous body in place.
        viewModel.itemData.observe(activityTxt) {
            detailView?.bindBookDetail(it, ::loadBookDetailBody)
            if (it != null) {
                bookDetailBody = it
                EventBookDetailLoad(true).postSafely()
            }
        }
        // Reuses a body the activity-scoped ViewModel already holds, such as one kept across a
        // configuration change, and starts a load only when there is none.
        bookDetailBody = viewModel.itemData.value
        if (bookDetailBody == null)
            loadBookDetailBody()
    }
    
    private fun loadBookDetailBody() {
        // Uses bookId unless it is 0, then bookId2; e.g. bookId 0 and bookId2 "123" loads "123",
        // while both being "0" loads nothing.
        val bookId = (activityTxt.bookId.toString().takeIf { it != "0" } ?: activityTxt.bookId2)
        if (bookId != "0")
            viewModel.loadBookDetail(bookId)
    }
    
    fun markLoading() {
        loadingFlag.set(true)
    }
    
    fun getMainPageView(): BookDetailViewInRead? {
        val switchType = ConfigMgr.getInstance().getReadConfig().mScreenDirection
        // Screen direction 1 uses the landscape layout
        val isPortrait = switchType != 1
        val currentView = mainPageView
        if (currentView == null) {
            mainPageView = createDetailView(isPortrait)
            LOG.E("bookdetail", " getBookDetailViewForMainPage ${mainPageView == null} ")
        } else if (isPortrait != currentView.isTouchEnabled()) {
            mainPageView = createDetailView(isPortrait)
        }
        // A newly built view has no body, so the cached one is bound here; unlike getDetailView,
        // nothing is loaded when the cache is empty.
        mainPageView?.let { view ->
            if (view.bookDetailBody == null && bookDetailBody != null) {
                view.bindBookDetail(bookDetailBody, ::loadBookDetailBody)
            }
        }
        return mainPageView
    }
    
    fun refreshDetailViews() {
        detailView?.let { view ->
            when (view) {
                is BookDetailViewInReadPortrait -> {
                    view.needRelayout = true
                    view.refreshTheme()
                    view.applyMargins()
                    view.bindAddToShelf()
                }
                is BookDetailViewInReadLandscape -> {
                    view.refreshTheme()
                }
                else -> {}
            }
        }
        // The main page view is re-themed only while it is attached to a parent.
        mainPageView?.takeIf { it.parent != null }?.refreshTheme()
    }
    
    fun isBookDetailEnabled(): Boolean {
        // True when the config switch is on and at least one of the two book ids is not 0.
        return BookDetailConfig.isEnabled() && (activityTxt.bookId != 0 || "0" != activityTxt.bookId2)
    }
    
    fun hasBetweenPageAd(): Boolean {
        if (activityTxt.readFragment?.layoutCore == null)
            return false
        if (!isBookDetailEnabled())
            return false
        // Looks for an ad whose type and id match those that createAdItem sets.
        val adList = activityTxt.readFragment?.layoutCore?.curtPageAdList ?: return false
        for (ad in adList) {
            if (ad != null && ad.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value &&
                    ad.adId == BETWEEN_PAGE_AD_ID
            ) {
                return true
            }
        }
        return false
    }
    
    fun getDetailView(): BookDetailViewInRead? {
        val switchType = ConfigMgr.getInstance().getReadConfig().mScreenDirection
        val isPortrait = switchType != 1
        detailView = detailView.let {
            if (it == null) {
                createDetailView(isPortrait)
            } else if (isPortrait != it.isTouchEnabled()) {
                createDetailView(isPortrait)
            } else {
                it
            }
        }
        // A view without a body gets the cached one, or a load starts; the observer in init binds
        // the result to detailView when it arrives.
        if (detailView?.bookDetailBody == null) {
            val body = bookDetailBody
            if (body != null) {
                detailView?.bindBookDetail(body, ::loadBookDetailBody)
            } else {
                loadBookDetailBody()
            }
        }
        return detailView
    }
    
    fun createAdItem(): JNIAdItem? {
        adItem = JNIAdItem()
        adItem?.adId = BETWEEN_PAGE_AD_ID
        adItem?.adType = JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value
        return adItem
    }
    
    fun shouldShowBetweenPageAd(): Boolean {
        return hasBetweenPageAd() && !loadingFlag.get()
    }
    
    fun createDetailView(isPortrait: Boolean): BookDetailViewInRead? {
        return if (isPortrait) {
            BookDetailViewInReadPortrait(activityTxt)
        } else {
            BookDetailViewInReadLandscape(activityTxt)
        }
    }
    
    fun checkAddToShelf(book: BookItem?, pageIndex: Int, chapterNum: Int) {
        if (book?.mAddToShelf == 1) {
            // A positive chapter threshold takes precedence: with 3, chapterNum 2 fires (2+1 >=
            // 3). Only when it is 0 is the page threshold used, e.g. page 5 fires at pageIndex 4;
            // with both at 0, any position fires.
            if (BookDetailConfig.addToShelfChapter > 0 && chapterNum + 1 >= BookDetailConfig.addToShelfChapter ||
                    BookDetailConfig.addToShelfChapter == 0 && pageIndex + 1 >= BookDetailConfig.addToShelfPage) {
                // Clearing the mark before saving makes later calls skip this book.
                book.mAddToShelf = 0
                DBAdapter.getInstance().updateBookAddShelf(book)
                refreshDetailViews()
                ToastUtil.showCustomToast(APP.getString(com.torbedor.read.R.string.toast_book_added))
            }
        }
    }
    
    companion object BookDetailNavigator {
        
        const val INVALID_FILE_PATH = "invalid_file_path"
        const val BETWEEN_PAGE_AD_ID = 1 shl 26
        
        fun openByName(
                bookName: String?, bookId: String?,
                goToOriginalFun: () -> Unit,
        ) {
            val openBookModel = OpenBookModel(bookId ?: "0")
            // Type -1 avoids the type-2 check in openBookDetail, so only the id decides whether
            // the fallback runs.
            openBookModel.bookType = -1
            openBookModel.fullName = bookName
            openBookDetail(
                openBookModel, goToOriginalFun
            )
        }
        
        fun openByNameAndType(
                bookName: String?, bookType: Int, bookId: String?,
                goToOriginalFun: () -> Unit,
        ) {
            val openBookModel = OpenBookModel(bookId ?: "0")
            openBookModel.bookType = bookType
            openBookModel.fullName = bookName
            openBookDetail(
                openBookModel, goToOriginalFun
            )
        }
        
        // Falls back to goToOriginalFun when the new detail page can't be used
        fun openBookDetail(
                openBookModel: OpenBookModel,
                goToOriginalFun: () -> Unit,
        ) {
            // A null bookId passed to openByName becomes "0" and therefore always reaches
            // goToOriginalFun.
            if (openBookModel.bookId.isNullOrBlank() || openBookModel.bookId == "0" || openBookModel.bookType == 2 || !BookDetailConfig.isEnabled()) {
                goToOriginalFun()
            } else {
                LOG.E("detail", "goToNewBookDetail")
                // The book opens in the reader, whose first page is the book's detail.
                BookOpener.getInstance().openBookByModel(openBookModel)
            }
        }
        
        fun isAddToShelfTestOff(): Boolean {
            // Also true whenever isEnabled is false, because both getters then return 0.
            return BookDetailConfig.addToShelfChapter == 0 && BookDetailConfig.addToShelfPage == 0
        }
    }
    
}
