/*
 * Shows the detail screen for one book or a swipeable list of books. onViewCreated reads the
 * arguments and either binds a cover list at once (and loads fresher covers) or loads a single
 * detail through the view model. bindCovers then builds two ViewPager2s: a header carousel of
 * covers and a content pager of per-book fragments. Selecting a page updates the view model's
 * current book, posts EventBus events and sends analytics. currentIndex is shared by both pagers
 * to restore position after layout. skipOffsetCallback links collapseAppBar to the app-bar offset
 * listener. EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.torbedor.read.kt.bookdetail.fragment

import android.os.Bundle
import android.os.Message
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import book.BookStateHelper
import bus.EventBusHelper
import com.google.android.material.appbar.AppBarLayout
import com.torbedor.iReader.Platform.Collection.behavior.BEvent
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.DeviceInfor
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase
import com.torbedor.iReader.ui.extension.view.DotImageView
import com.torbedor.read.R
import com.torbedor.read.databinding.FragmentBookDetailBinding
import com.torbedor.read.kt.bookdetail.BookDetailChapterListWindow
import com.torbedor.read.kt.bookdetail.VPScrollLinkage
import com.torbedor.read.kt.bookdetail.adapter.BookDetailVPFragmentAdapter
import com.torbedor.read.kt.bookdetail.adapter.BookDetailVPHeaderAdapter
import com.torbedor.read.kt.bookdetail.viewmodel.BookDetailViewModel
import com.torbedor.read.kt.model.BookCover
import com.torbedor.read.kt.model.BookDetail
import com.torbedor.read.kt.model.EventDetailPagerSelected
import com.torbedor.read.kt.model.EventOpenBookSuccess
import com.torbedor.read.kt.model.EventUpdateBookOnShelfStatus
import com.torbedor.read.kt.model.FromPage
import com.torbedor.read.kt.model.NewBookDetailBean
import com.torbedor.read.kt.statistic.model.ClickBookDetailEndButtonEventModel
import com.torbedor.read.kt.statistic.model.ClickBookDetailTopButton
import com.torbedor.read.kt.transformer.ScaleInTransformer
import common.AppPrefs
import kf.SensorsStats
import db.MessageHandler
import ext.DimenExt
import ext.TextViewExt
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe
import app.bookopen.BookOpener
import pg.EventTracker

/**
 * 书籍详情页面
 */
class BookDetailFragmentV2 : BookStoreFragmentBase() {
    /**
     * Keys for the fragment arguments read in onViewCreated; the from-page info is read separately
     * under the literal key "FROM_PAGE_INFO".
     */
    companion object {
        const val ARG_BOOK_ID = "mBookId"
        const val ARG_BOOK_IDS = "mBookIds"
        const val ARG_SOURCE = "mSource"
        const val ARG_INFO_ID = "mInfoId"
        const val ARG_INFO_TYPE = "mInfoType"
        const val ARG_FROM_DETAIL_IN_READ = "from_detail_in_read"

        @JvmStatic
        fun newInstance(): BookDetailFragmentV2 {
            return BookDetailFragmentV2()
        }
    }

    /**
     * Assigned only on the first onCreateView; a reused rootView keeps the same binding, and
     * reading it before that first inflate throws.
     */
    lateinit var binding: FragmentBookDetailBinding
    /**
     * Created lazily in initCoverPager and reused on later bindCovers calls.
     */
    private var pagerAdapter: BookDetailVPFragmentAdapter? = null
    private var titleTextView: TextView? = null
    private var batchBuyIcon: DotImageView? = null
    private var chapterListWindow: BookDetailChapterListWindow? = null
    private var fromPage: FromPage? = null
    /**
     * Set by collapseAppBar and cleared by the next offset callback, so exactly one callback after
     * a forced collapse skips hiding the title.
     */
    private var skipOffsetCallback = false
    private var fromDetailInRead = false
    private var scrollLinkage: VPScrollLinkage? = null
    /**
     * Position to show in both pagers: set from the matching cover in onViewCreated, updated when
     * the content pager settles, read by restorePagerPosition.
     */
    private var currentIndex: Int = 0

    val viewModel: BookDetailViewModel by viewModels()


    /**
     * Sends the current book id as both page_key and book_id; the name falls back to "none" while
     * no detail is loaded.
     */
    private fun trackEndButtonClick(s: String) {
        EventTracker.trackEvent(
            ClickBookDetailEndButtonEventModel().apply {
                page_key = viewModel.getBookId()
                button = s
                book_id = viewModel.getBookId()
                book_name = viewModel.getBookDetail()?.name ?: "none"
            }
        )
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // Acts only when the message object equals the pending book id; it then stores the
            // book state and shows the button as already added.
            122 -> {
                val bookId = viewModel.getPendingBookId()
                val obj = msg.obj
                if (obj != null && obj == bookId) {
                    APP.setBookState(bookId, 3)
                    BookStateHelper.updateState(bookId, 0, true)
                    updateBookshelfButton(true)
                }
            }
            222 -> {
                // Nullable cast, so a null object simply fails the id comparison.
                val updateBookId = msg.obj as String?
                if (viewModel.getBookId() == updateBookId) {
                    updateBookshelfButton(true)
                }
            }
            223 -> {
                // The object must be a non-null String here, since the non-null cast throws on
                // null.
                val updateBookId = msg.obj as String
                if (viewModel.getBookId() == updateBookId) {
                    APP.showToast(R.string.book_detail_add_bookshelf_fail)
                }
            }
            // Passed on unchanged; message codes not listed are ignored.
            90071 -> {
                MessageHandler.handle(msg)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Turning off swipe-back is deferred through APP.post instead of running inline.
        super.onActivityCreated(savedInstanceState)
        //侧滑退出页面设置
        APP.post({ disableSwipeBack() })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gestures are turned off on the fragment and, when the host is a BookStoreMainActivity,
        // on the activity too.
        setUseGuesture(false)
        if (activity is BookStoreMainActivity) {
            (activity as BookStoreMainActivity).setGuestureDisabled(true)
        }
        // Registration lets the @Subscribe methods below receive events until onDestroy
        // unregisters.
        EventBusHelper.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A cached root view is detached from its old parent first, because a view can have only
        // one parent; it is then returned without inflating again.
        rootView?.let {
            val parent = it.parent
            if (parent is ViewGroup) {
                parent.removeView(rootView)
            }
            return it
        }
        // attachToParent is false because the fragment manager adds the returned view itself.
        binding = FragmentBookDetailBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, then clears the global page tag.
        EventBusHelper.unregister(this)
        super.onDestroy()
        APP.currentPageTag = ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments nothing is loaded and no loading dialog is shown.
        val args = arguments ?: return
        APP.showLoadingDialog()
        //解析传入参数
        val bookId = args.getString(ARG_BOOK_ID, "0").trim()
        // The starting book id is stored as the topic id; the header pager replaces it whenever a
        // page is selected.
        viewModel.setTopicId(bookId)
        viewModel.setInfoId(args.getString(ARG_INFO_ID) ?: "")
        // The info type defaults to "section" when the argument is absent.
        viewModel.setInfoType(args.getString(ARG_INFO_TYPE) ?: "section")
        setFromDetailInRead(args.getBoolean(ARG_FROM_DETAIL_IN_READ, false))
        // Unchecked cast; a list of any other element type only fails later, when elements are
        // read.
        val bookIdsWithCover = args.getSerializable(ARG_BOOK_IDS) as ArrayList<BookCover>?
        val bookIds = ArrayList<Int>()
        //传入书籍列表时按列表加载
        if (!bookIdsWithCover.isNullOrEmpty()) {
            // Multi-book mode. The linkage exists only here, so in single-book mode scrollLinkage
            // stays null and bindCovers skips binding it.
            scrollLinkage = VPScrollLinkage()
            viewModel.getCovers().observe(viewLifecycleOwner, ::onCoversLoaded)
            // Example: covers with ids "5", "9", "12" and bookId "9" give currentIndex 1. Without
            // a match it stays 0, and with duplicates the last match wins. toInt throws on a
            // non-numeric id.
            bookIdsWithCover.forEachIndexed { index, bookCover ->
                if (bookId == bookCover.book_id)
                    currentIndex = index
                bookIds.add(bookCover.book_id.toInt())
            }
            // Covers from the arguments are shown at once; loadCovers then fetches a list that
            // reaches onCoversLoaded, which updates the adapters in place.
            bindCovers(bookIdsWithCover)
            viewModel.loadCovers(bookIds)
        } else {
            // Single-book mode: the detail's book_list becomes the pager content once it loads.
            viewModel.loadBookDetail(bookId).observe(viewLifecycleOwner, ::onBookDetailLoaded)
        }
        initTitleBar()
        // fromSource is filled from this value and reused by later click events; without it
        // fromSource stays empty.
        val fromPage = args.getSerializable("FROM_PAGE_INFO") as FromPage?
        fromPage?.let {
            fromSource = it.from
            BEvent.iEventClick(
                fromSource, "book_detail", it.fromType, it.fromId
            )
        }
        this.fromPage = fromPage
        BEvent.firebaseScreenEvent("book_detail")
        // Runs before any detail has loaded, so the page-show event may carry no book name.
        trackPageShow()

    }

    /**
     * A null result only hides the progress dialog; otherwise the full pagers are built from the
     * returned list.
     */
    private fun onBookDetailLoaded(bookDetail: NewBookDetailBean?) {
        if (bookDetail == null) APP.hideProgressDialog()
        else bindCovers(bookDetail.book_list)
    }

    /**
     * A missing detail or list hides the progress dialog; otherwise the existing adapters get the
     * new covers without rebuilding the pagers.
     */
    private fun onCoversLoaded(bookDetail: NewBookDetailBean?) {
        if (bookDetail?.book_list == null) APP.hideProgressDialog()
        else refreshCovers(bookDetail.book_list)
    }

    /**
     * Reactivates and refreshes the fragment at the current position. Any exception is swallowed,
     * such as binding not yet initialized or a missing fragment at that index.
     */
    override fun onPreLoad() {
        super.onPreLoad()
        try {
            val position = binding.vpFragments.currentItem
            pagerAdapter?.fragments?.get(position)?.let {
                it.setActive(true)
                it.refresh()
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Empty unless a FromPage was passed; it is sent as the source in iEventClick calls.
     */
    private var fromSource = ""
    /**
     * Kept in a field so bindCovers can remove and re-add the same instance, leaving at most one
     * registration.
     */
    private val offsetListener =
        AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        }

    /**
     * Example: with the flag clear, offset -120 on a 300 px bar gives 120 <= 300, so the title is
     * hidden. With the flag set, the callback is swallowed and the flag reset. appBarLayout must
     * be non-null.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        if (!skipOffsetCallback) {
            val abs = abs(verticalOffset)
            if (abs <= appBarLayout!!.height) {
                titleTextView?.visibility = View.INVISIBLE
            }
        } else {
            skipOffsetCallback = false
        }
    }

    /**
     * The title starts invisible and in bold; the back icon finishes the host activity.
     */
    private fun initTitleBar() {
        val titleBar = binding.titleBar
        titleTextView = titleBar.titleView?.apply {
            setTextColor(APP.getResColor(R.color.font_black))
            paint.isFakeBoldText = true
            visibility = View.INVISIBLE
        }
        titleBar.leftIconView.setImageResource(R.drawable.icon_back)
        titleBar.setIconOnClickListener { activity?.finish() }
        // The batch-buy icon is added only when batch buy is not hidden. Otherwise the lookup
        // below finds nothing, batchBuyIcon stays null and updateBatchBuyIcon does nothing.
        if (!APP.isBatchBuyHidden()) {
            titleBar.addRightIcon(
                R.id.title_iv_batch_detail,
                R.drawable.icon_batch_buy,
                ::onBatchBuyClick
            )
        }
        batchBuyIcon =
            titleBar.findViewById<DotImageView>(R.id.title_iv_batch_detail)
        // The share icon is always added.
        titleBar.addRightIcon(R.drawable.icon_share_black, ::onShareClick)

        binding.addShelfButton.setOnClickListener { onAddShelfClick(it) }
        binding.readButton.setOnClickListener { onReadNowClick(it) }

    }


    /**
     * Does nothing once the fragment is detached and activity is null; otherwise it starts a batch
     * purchase and logs three analytics events.
     */
    private fun onBatchBuyClick(unused: View) {
        (activity as FragmentActivity?)?.let {
            viewModel.buyBatch(it)
            BEvent.firebaseEvent("book_detail_click", "batchbuy", viewModel.getBookId(), viewModel.getBookDetail()?.name)
            trackButtonClick("批量购买")
            EventTracker.trackEvent(ClickBookDetailTopButton.getClickBookDetailTopButton(viewModel.getBookId(),viewModel.getBookId(),viewModel.getBookDetail()?.name))
        }
    }

    /**
     * Like onBatchBuyClick, it does nothing when detached.
     */
    private fun onShareClick(unused: View) {
        (activity as FragmentActivity?)?.let {
            viewModel.shareBook(it)
            BEvent.firebaseEvent("book_detail_click", "share", viewModel.getBookId(), viewModel.getBookDetail()?.name)
            trackButtonClick("分享")
        }
    }

    /**
     * The host must be a FragmentActivityBase or null; any other host type makes the cast throw.
     */
    private fun disableSwipeBack() {
        (activity as FragmentActivityBase?)?.setGuestureEnable(false)
    }

    /**
     * Called with the argument covers in multi-book mode and with the loaded book_list in
     * single-book mode. It also records that a book has been viewed.
     */
    private fun bindCovers(bookCovers: List<BookCover?>) {
        initHeaderPager(bookCovers)
        initCoverPager(bookCovers)
        AppPrefs.putBoolean("HAS_VIEWED_BOOK", true)
        //绑定对应linkage
        scrollLinkage?.bind(binding.vpHeader, binding.vpFragments, viewModel)
        // Removing first keeps repeated bindCovers calls from stacking duplicate listeners.
        binding.appBar.removeOnOffsetChangedListener(offsetListener)
        binding.appBar.addOnOffsetChangedListener(offsetListener)
    }

    /**
     * A null or empty list is ignored, keeping the current pages.
     */
    private fun refreshCovers(bookCovers: List<BookCover?>?) {
        if (bookCovers.isNullOrEmpty()) return
        (binding.vpHeader.adapter as BookDetailVPHeaderAdapter?)?.setCovers(bookCovers)
        (binding.vpFragments.adapter as BookDetailVPFragmentAdapter?)?.setCovers(bookCovers)
    }

    private fun initCoverPager(bookCovers: List<BookCover?>) {
        val viewPager2 = binding.vpFragments
        // State saving is off, so the position comes from currentIndex rather than the pager's
        // saved state; one page is kept on each side.
        viewPager2.isSaveEnabled = false
        viewPager2.offscreenPageLimit = 1
        if (pagerAdapter == null) {
            pagerAdapter = BookDetailVPFragmentAdapter(this)
        }
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(newPosition: Int) {
                //位置超出covers范围时不处理
                if (pagerAdapter?.covers?.let { newPosition >= it.size } == true) {
                    return
                }
                val detail = pagerAdapter?.covers?.get(newPosition)
                BEvent.firebaseEvent("book_detail_click", "scroll", detail?.book_id, "")
                trackButtonClick("滑动下一屏")
                // Subscribers get the new position and book id, then the coordinator is told which
                // book is current.
                EventBusHelper.post(
                    EventDetailPagerSelected(
                        newPosition,
                        detail?.book_id,
                    )
                )
                setCurrentBookId(detail?.book_id)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Only the idle state records the index, so positions passed during a drag do not
                // overwrite currentIndex.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    this@BookDetailFragmentV2.currentIndex = viewPager2.currentItem
                }
            }
        })
        viewPager2.adapter = pagerAdapter
        pagerAdapter?.setCovers(bookCovers)
        // Restores the position in a post after the adapter and covers are set.
        APP.post { restorePagerPosition(viewPager2) }

    }

    private fun setCurrentBookId(bookId: String?) {
        // A null id is passed as an empty string.
        binding.coordinator.setCurrId(bookId ?: "")
    }

    private fun initHeaderPager(bookCovers: List<BookCover?>) {
        val pager = binding.vpHeader
        pager.isSaveEnabled = false
        pager.offscreenPageLimit = 1
        // A new header adapter is created on each call, unlike the content adapter.
        val adapter = BookDetailVPHeaderAdapter(pager.context)

        pager.apply {
            setPageTransformer((createPageTransformer(binding.vpHeader)))


            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    //位置超出covers范围时不处理
                    if (position >= adapter.covers.size) return

                    // Reaching the last cover asks the view model for more; with 10 covers,
                    // selecting position 9 calls loadNext.
                    if (position >= 0 && position == adapter.covers.size - 1) {
                        //最后一本书滑动加载更多
                        viewModel.loadNext()
                    }
                    visibility = View.VISIBLE
                    // Header selection changes the view model's current id, so the analytics call
                    // after it reports the newly selected book.
                    viewModel.setTopicId(adapter.covers[position].book_id)
                    BEvent.firebaseEvent("book_detail_click", "scroll", viewModel.getBookId(), "")
                    trackButtonClick("滑动下一屏")
                }
            })

            this.adapter = adapter

            adapter.setCovers(bookCovers)

            APP.post { restorePagerPosition(pager) }
        }
    }

    private fun restorePagerPosition(viewPager2: ViewPager2) {
        // Skips the jump while a fake drag is in progress, so it does not interrupt that drag.
        if (!viewPager2.isFakeDragging) {
            viewPager2.setCurrentItem(currentIndex)
        }
    }

    /**
     * Shows side pages by padding the inner RecyclerView and scaling neighbours. Example: if
     * margin is 150 px and the 60 unit converts to 180 px, the padding is 330 px each side. On a
     * 1080 px display the ratio is (1080 - 660) / 1080, about 0.39.
     */
    private fun createPageTransformer(viewPager2: ViewPager2): ViewPager2.PageTransformer {
        val compositePageTransformer = CompositePageTransformer()
        val margin = DimenExt.toPixel(50)
        compositePageTransformer.addTransformer(MarginPageTransformer(margin))
        //两边的transform
        compositePageTransformer.addTransformer(ScaleInTransformer(0.665f))
        // ViewPager2's first child is its internal RecyclerView; the padding is set on that view.
        val recyclerView = viewPager2.getChildAt(0) as RecyclerView
        val pagePadding = DimenExt.toPixel(60) + margin
        //设置两边padding
        recyclerView.setPadding(pagePadding, 0, pagePadding, 0)
        //不裁剪padding区域，两侧页面可见
        recyclerView.clipToPadding = false
        // The ratio is the centred page width as a fraction of the display width.
        viewModel.setRatio((DeviceInfor.DisplayWidth() - pagePadding * 2f) / DeviceInfor.DisplayWidth())
        return compositePageTransformer
    }

    /**
     * The button is not changed here; the 222 branch of handleMessage or callers of
     * updateBookshelfButton change it. Subscribers are told the shelf status became true.
     */
    private fun onAddShelfClick(view: View) {
        viewModel.loadShelfStatus()
        BEvent.firebaseEvent("book_detail_click", "addtolibrary", viewModel.getBookId(), viewModel.getBookDetail()?.name)
        trackButtonClick("添加书架")
        trackEndButtonClick("Add to bookshelf")
        EventBusHelper.post(EventUpdateBookOnShelfStatus(true))
    }

    private fun onReadNowClick(view: View) {
        // Position 1 is the start-reading path in onBottomButtonClick.
        onBottomButtonClick(1)   // 开始阅读
        trackEndButtonClick("Read Now")
    }

    /**
     * 更新读类型按钮
     */
    fun updateReadButton(isOnShelf: Boolean) {
        binding.readButton.apply {
            isEnabled = isOnShelf
            text = getString(if (isOnShelf) R.string.book_detail_read_now else R.string.btn_copyright_protected)
        }
    }

    /**
     * 更新加入书架按钮
     */
    fun updateBookshelfButton(isOnShelf: Boolean, isEnabled: Boolean = true) {
        // On the shelf the button is always disabled at half alpha, whatever isEnabled says. Off
        // the shelf, isEnabled sets both the enabled state and the alpha.
        binding.addShelfButton.apply {
            if (isOnShelf) {
                setText(R.string.book_detail_have_added_bookshelf)
                setEnabled(false)
                alpha = 0.5F
                TextViewExt.setLeftDrawable(this, ContextCompat.getDrawable(context, R.drawable.icon_library_added))
            } else {
                setText(R.string.book_detail_add_bookshelf)
                setEnabled(isEnabled)
                alpha = if (isEnabled) 1F else 0.5F
                TextViewExt.setLeftDrawable(this, ContextCompat.getDrawable(context, R.drawable.icon_add_library))
            }
        }
    }

    /**
     * 更新批量购买按钮小点显示/隐藏
     */
    fun updateBatchBuyIcon(isShow: Boolean) {
        // Showing sets the dot with the text "OFF"; hiding calls setEnabled() on the icon. Nothing
        // happens when the icon was not added.
        batchBuyIcon?.apply {
            if (isShow) {
                setDotText("OFF", true)
            } else {
                setEnabled()
            }
        }
    }

    /**
     * 底部按钮事件
     */
    fun onBottomButtonClick(position: Int) {
        // Position 1 logs the read events and 2 logs the slide-read events. Any other position
        // skips analytics but still reaches setCurrentPage.
        SensorsStats.setDetailSource("书籍详情页")
        when (position) {
            1 -> {
                BEvent.firebaseEvent("book_detail_click", "read", viewModel.getBookId(), viewModel.getBookDetail()?.name)
                BEvent.iEventClick(
                    fromSource,
                    "detail_trial", viewModel.getInfoId() + "_" + viewModel.getChapterIndex(),
                    viewModel.getBookId()
                )
                trackButtonClick("点击开始阅读")
            }

            2 -> {
                BEvent.firebaseEvent("book_detail_click", "slide_read", viewModel.getBookId(), viewModel.getBookDetail()?.name)
                BEvent.iEventClick(
                    fromSource,
                    "slide_read",
                    viewModel.getInfoId() + "_" + viewModel.getChapterIndex(),
                    viewModel.getBookId()
                )
                trackButtonClick("预览进入正文")
            }
        }
        // When opened from the reader, the activity finishes and setCurrentPage is not called.
        val fromFromMessager = fromPage?.from
        if (fromFromMessager == "read") {
            activity?.finish()
            return
        }
        viewModel.setCurrentPage(position)
    }

    /**
     * 按钮点击埋点
     */
    fun trackButtonClick(buttonName: String) {
        // All button clicks share the "book_details_click" event type.
        trackExposeEvent("book_details_click", buttonName)
    }

    /**
     * 书籍详情埋点
     */
    fun trackExposeEvent(eventType: String, buttonName: String = "") {
        // Nothing is tracked until a detail is loaded. "book_details_expose" adds the tags and
        // expose fields; any other type sends button_click instead. is_add_bookshelf is "true"
        // when the book is not on the shelf.
        viewModel.getBookDetail()?.let { book ->
            val authorString = book.authorString
            val isUpcoming = !viewModel.isInBookshelf(book.id)
            if (eventType == "book_details_expose")
                SensorsStats.INSTANCE.track(
                    eventType, arrayOf(
                        "book_id", book.id.toString(),
                        "book_name", book.name,
                        "author", authorString,
                        "book_status", if (book.is_complete()) "完结" else "链接",
                        "tags", book.getTagsJsonArray(),
                        "chapter_cnt", book.chapter_count,
                        "word_cnt", book.word_count,
                        "score", book.score,
                        "is_normal_expose", true,
                        "error_code", "0",
                        "is_add_bookshelf", "${isUpcoming}",
                        "discount_type", getDiscountType(book),
                        "source", SensorsStats.getDetailSource()
                    )
                )
            else
                SensorsStats.INSTANCE.track(
                    eventType, arrayOf(
                        "book_id", book.id.toString(),
                        "book_name", book.name,
                        "author", authorString,
                        "book_status", if (book.is_complete()) "完结" else "链接",
                        "chapter_cnt", book.chapter_count,
                        "word_cnt", book.word_count,
                        "score", book.score,
                        "discount_type", getDiscountType(book),
                        "button_click", buttonName,
                        "source", SensorsStats.getDetailSource()
                    )
                )
        }


    }

    /**
     * Builds the label from up to three parts and trims it. Example: not free, promo_type 2 and
     * has_batch_discount 1 give "限时折扣 批量折扣". A free book with a blank end time gives "全本免费", and
     * no discounts give "".
     */
    private fun getDiscountType(book: BookDetail): String {
        var discountType = ""
        discountType += if (book.is_free()) {
            if (book.free_end_time.isBlank()) "全本免费"
            else if (book.fee_unit == 10) "全本限免"
            else "限免${book.chapter_begin}章"
        } else ""
        discountType += if (book.promo_type == 1) " 限时优惠"
        else if (book.promo_type == 2) " 限时折扣" else ""
        discountType += if (book.has_batch_discount == 1) " 批量折扣" else ""
        return discountType.trim()
    }

    /**
     * The chapter window can also be replaced by onShowChapters, which creates a new one on each
     * event; onKeyDown reads this field.
     */
    fun setChapterListWindow(mChapterListWindow: BookDetailChapterListWindow?) {
        chapterListWindow = mChapterListWindow
    }

    fun getTitleTextView(): TextView? {
        return titleTextView
    }

    fun setTitleTextView(titleTextView: TextView?) {
        this.titleTextView = titleTextView
    }

    /**
     * Lets other classes read or set the one-shot skip flag used by onAppBarOffsetChanged.
     */
    fun isSkipOffsetCallback(): Boolean {
        return skipOffsetCallback
    }

    fun setSkipOffsetCallback(skipOffsetCallback: Boolean) {
        this.skipOffsetCallback = skipOffsetCallback
    }

    fun getChapterListWindow(): BookDetailChapterListWindow? {
        return chapterListWindow
    }

    /**
     * Stored from the ARG_FROM_DETAIL_IN_READ argument in onViewCreated.
     */
    fun setFromDetailInRead(fromDetailInRead: Boolean) {
        this.fromDetailInRead = fromDetailInRead
    }

    fun isFromDetailInRead(): Boolean {
        return fromDetailInRead
    }

    /**
     * 折叠appbar
     */
    fun collapseAppBar() {
        // The flag is set before moving the offset, so the offset callback that follows does not
        // hide the title.
        skipOffsetCallback = true
        val params = binding.appBar
            .layoutParams as CoordinatorLayout.LayoutParams
        val behavior = params.behavior
        // Acts only with the standard AppBarLayout.Behavior, and moves the bar fully up only if it
        // is not already there.
        if (behavior is AppBarLayout.Behavior) {
            if (behavior.topAndBottomOffset != -binding.appBar.height) {
                behavior.topAndBottomOffset = -binding.appBar.height
            }
        }
    }

    /**
     * Back first goes to BookOpener, then closes a showing chapter window, and otherwise finishes
     * the activity. A back key is always consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (BookOpener.getInstance().handleBackPress()) return true
            chapterListWindow?.let {
                if (it.isShowing()) {
                    it.hide()
                    return true
                }
            }
            activity?.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun bindBookView(view: View, bookId: String) {
        // Passes the view and book id to the coordinator layout, which also receives the current
        // id from setCurrentBookId.
        binding.coordinator.bindView(view, bookId)
    }

    @Subscribe
    fun onOpenBookSuccessEvent(event: EventOpenBookSuccess) {
        if (viewModel.getBookId() == event.bookId) {
            BEvent.iEventClick(
                "detail", "", "open_book", event.bookId
            )
        }
    }

    @Subscribe
    fun onShowChapters(detail: BookDetail?) {
        if (context == null || detail == null || viewModel.getBookId() != detail.id.toString()) {
            return
        }
        BookDetailChapterListWindow(APP.getCurrentContext()).let {
            chapterListWindow = it
            it.setBookId(detail.id.toString())
            it.setBookName(detail.name)
            it.setBookCoverUrl(detail.cover)
            it.setBookType(detail.type)
            it.setComplete(detail.is_complete())
            it.setFeeUnit(detail.fee_unit)
            it.setFullName(detail.full_name)
            it.show(APP.getCurrActivity())
        }
        BEvent.firebaseEvent("book_detail_click", "catalog", detail.id.toString(), detail.name)
        trackButtonClick("目录")
    }

    /**
     * Multi-book mode is inferred from the view model having covers. Name fields call toString on
     * a nullable name, so a missing detail sends the text "null". A failure adds "fail" = "1".
     */
    fun trackPageShow(fail: Boolean = false) {
        val multi = viewModel.getBookCovers()?.isNotEmpty() == true
        val params = hashMapOf<String, String>()
        if (multi) {
            params["type"] = "manybooksshow"
            params["id"] = viewModel.getInfoId()
            params["name"] = fromPage?.fromName ?: ""
            params["bookid"] = viewModel.getBookId()
            params["bookname"] = viewModel.getBookDetail()?.name.toString()
        } else {
            params["type"] = "bookshow"
            params["id"] = viewModel.getBookId()
            params["name"] = viewModel.getBookDetail()?.name.toString()
        }
        if (fail) params["fail"] = "1"
        BEvent.firebaseEvent("book_detail_click", params)
    }
}
