/*
 * Shows a full-screen recommendation popup for one RecommendBook. The constructor inflates the
 * layout, wires the clicks, loads the book's shelf record from DBAdapter, and fills in the texts
 * and cover image. Taps on the texts, cover or button go to startReading, which logs an event,
 * opens a trial-read deep link and reports onRead. The close icon and the dimmed area both report
 * onClose. The shelf icon adds the book to the shelf, and the bookItem field, loaded once at
 * construction, decides which of two paths that click takes: updating the loaded record, or going
 * through BookOpener when no record was found.
 */
package app.popup2

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.PATH
import com.torbedor.iReader.nativeBookStore.model.RecommendBook
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.iReader.tools.Util
import com.torbedor.iReader.ui.extension.pop.BasePopupWindow
import com.torbedor.read.R
import com.torbedor.read.databinding.DialogExpireRecommendBinding
import com.torbedor.read.kt.model.EventUpdateBookOnShelfStatus
import com.torbedor.read.kt.statistic.model.ClickRecommendBookEventModel
import app.bookopen.BookOpener
import app.filebrowser.BookFileManager
import toast.ToastUtil
import event.EventDispatcher
import nb.ImageUtil
import pg.EventTracker
import router.DeepLinkRouter

class ExpireRecommendPopup(
    context: Activity,
    private val recommendBook: RecommendBook
) : BasePopupWindow() {
    var activity: Activity = context
    val binding = DialogExpireRecommendBinding.inflate(activity.layoutInflater, null, false)
    var initialized = false
    private var listener: Listener? = null

    // 推荐书籍在书架数据库中的记录
    private var bookItem: BookItem? = null
    /**
     * Set on the first shelf click when no record was loaded, so later clicks do not add the book
     * or post the event again; bookItem stays null on that path, so without this flag every click
     * would repeat the work.
     */
    private var shelfAdded = false

    init {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = true
        isClippingEnabled = false
        // The window fills the screen with a translucent dark fill behind the card, and outside
        // touches are delivered to it.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
        setupClicks()
        bindContent()
        initialized = true
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
    }

    private fun setupClicks() {
        binding.contentLayout.setOnClickListener { onDismissClick() }
        // Clicks on the card itself are swallowed so they do not reach contentLayout and close
        // the popup.
        binding.rewardedLayout.setOnClickListener { onNoOpClick() }
        binding.closeImage.setOnClickListener { onCloseClick() }
        binding.browserButton.setOnClickListener { startReading() }
        binding.recommendImage.setOnClickListener { onShelfClick() }
        binding.bookText.setOnClickListener { startReading() }
        binding.titleText.setOnClickListener { startReading() }
        binding.nameText.setOnClickListener { startReading() }
        binding.bookImage.setOnClickListener { startReading() }
        
        // The record is read only here, during construction, and onShelfClick works on this copy.
        // The code treats mAddToShelf == 0 as already on the shelf, so that case shows the added
        // icon from the start.
        bookItem = DBAdapter.getInstance().queryBookID(Util.parseInt(recommendBook.bookId))
        if (bookItem != null && bookItem?.mAddToShelf == 0) {
            binding.recommendImage.setImageResource(R.drawable.recommend_added_bookshelf)
        }
    }

    private fun bindContent() {
        binding.browserButton.text = APP.getString(R.string.start_reading)
        ImageUtil.loadImage(binding.bookImage, recommendBook.pic)
        binding.titleText.text = recommendBook.recommendTitle
        binding.nameText.text = recommendBook.bookName
        binding.bookText.text = recommendBook.recommendContent
    }

    private fun startReading() {
        EventTracker.trackEvent(ClickRecommendBookEventModel(recommendBook.bookId,"startreading","reading"))
        DeepLinkRouter.pending.set(false)
        val bookOnShelf = DBAdapter.getInstance().isBookOnShelf(recommendBook.bookId.toInt())
        DeepLinkRouter.openDeepLink(
            "native://trialread?id=${recommendBook.bookId}&requestCode=220901${if (bookOnShelf) "" else "&chapterid=1"}",
            "strongly_recommend"
        )
        listener?.onRead()
        dismiss()
    }

    private fun getCoverPath(): String {
        // Type 0 gets the .ebk3 extension and any other type gets .epub; for example, name Foo
        // with type 0 becomes the book directory followed by Foo.ebk3.
        return PATH.getBookDir() + recommendBook.bookName + if (recommendBook.type == 0) ".ebk3" else ".epub"
    }

    private fun checkBookOnShelf(id: Int): Boolean {
        val coverPath = getCoverPath()
        val bookItem = DBAdapter.getInstance().queryBookID(id)
        // Queries the database again instead of using the field. A found record returns true only
        // when mAddToShelf is non-zero. With no record, it passes the built path to
        // BookFileManager.handleBookPath and returns true.
        return bookItem?.let { it.mAddToShelf != 0 } ?: run {
            BookFileManager.getInstance().handleBookPath(coverPath)
            true
        }
    }

    private fun onCloseClick() {
        EventTracker.trackEvent(ClickRecommendBookEventModel(recommendBook.bookId,"close","reading"))
        listener?.onClose()
        dismiss()
    }

    private fun onDismissClick() {
        // A tap on the dimmed area sends the same close event and callback as the close icon.
        EventTracker.trackEvent(ClickRecommendBookEventModel(recommendBook.bookId,"close","reading"))
        listener?.onClose()
        dismiss()
    }

    private fun onNoOpClick() {
        // 空实现，防止事件穿透
    }

    private fun onShelfClick() {
        // With a loaded record, only a non-zero mAddToShelf is changed to 0 and saved; a record
        // already at 0 makes the click do nothing.
        bookItem?.let {
            if (it.mAddToShelf != 0) {
                it.mAddToShelf = 0
                binding.recommendImage.setImageResource(R.drawable.recommend_added_bookshelf)
                DBAdapter.getInstance().updateBookAddShelf(it)
                EventTracker.trackEvent(ClickRecommendBookEventModel(recommendBook.bookId,"addtoshelf","reading"))
                ToastUtil.showCustomToast(APP.getString(R.string.added_to_bookshelf))
            }
        } ?: run {
            if (shelfAdded) return@run
            shelfAdded = true
            // addToBookshelf runs only when checkBookOnShelf returns true, while the event post,
            // icon change, tracking and toast below run either way.
            if (checkBookOnShelf(recommendBook.bookId.toInt())) {
                BookOpener.getInstance().addToBookshelf(
                    recommendBook.bookId.toString(),
                    recommendBook.bookName,
                    recommendBook.type,
                    0,
                    ""
                )
            }
            EventDispatcher.postSafely(EventUpdateBookOnShelfStatus(true))
            binding.recommendImage.setImageResource(R.drawable.recommend_added_bookshelf)
            EventTracker.trackEvent(ClickRecommendBookEventModel(recommendBook.bookId,"addtoshelf","reading"))
            ToastUtil.showCustomToast(APP.getString(R.string.added_to_bookshelf))
        }
    }

    /**
     * Both callbacks fire before dismiss, and neither fires when no listener was set.
     */
    interface Listener {
        fun onRead()
        fun onClose()
    }
}
