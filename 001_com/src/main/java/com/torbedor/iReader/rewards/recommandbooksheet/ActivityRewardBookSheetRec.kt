/*
 * Shows a horizontal carousel of recommended books. Below it are the centred book's name,
 * popularity, description, tags and a chapter excerpt. The book list comes from the cached body on
 * HomeNewWelfareFragment when it has books, otherwise from a network call, and is appended to the
 * adapter. Selecting a page binds that item's details and loads its chapter, either from text
 * already stored on the item or through ChapterCallback, which writes the reply back onto the
 * item. Tapping the details area or the centred page opens the book through a deep link. Analytics
 * events are sent on entry, show, switch, open, resume and destroy.
 */
package com.torbedor.iReader.rewards.recommandbooksheet

import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.ViewPager2
import app.util.ClickGuard
import com.torbedor.iReader.DB.DBAdapter
import com.torbedor.iReader.app.APP
import com.torbedor.iReader.app.SystemBarUtil
import com.torbedor.iReader.app.ui.FragmentActivityBase
import com.torbedor.iReader.home.fragment.HomeNewWelfareFragment
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder
import com.torbedor.iReader.nativeBookStore.model.Result
import com.torbedor.iReader.tools.LOG
import com.torbedor.iReader.tools.Util
import com.torbedor.read.R
import com.torbedor.read.databinding.ActivityRewardBookSheetRecBinding
import com.torbedor.read.databinding.BookDetailItemTagItemInReadBinding
import com.torbedor.read.kt.model.ChapterDataEntry
import com.torbedor.read.kt.model.RecBookSheetBody
import com.torbedor.read.kt.model.RecBookSheetItem
import com.torbedor.read.kt.statistic.model.ClickSuggestBookItemEventModel
import com.torbedor.read.kt.statistic.model.EnterSuggestBookPageEventModel
import com.torbedor.read.kt.statistic.model.ShowSuggestBookItemEventModel
import com.torbedor.read.kt.transformer.ScaleInTransformerCenter
import app.launch.DimenUtil
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import nb.StoreNavigator
import mg.StoreBaseRepository
import reading.ReadingRecorder
import router.DeepLinkRouter
import com.torbedor.iReader.app.DeviceInfor
import pg.EventTracker
import app.util2.StringUtil

class ActivityRewardBookSheetRec : FragmentActivityBase() {
    private var adapter: RecBookSheetAdapter? = null
    private val bookApi = StoreBaseRepository().service
    /**
     * Set in onPause and never cleared, so onResume re-sends its events after any pause but not on
     * the first resume that follows onCreate.
     */
    private var paused = false
    /**
     * The first bound item is logged only as shown; every later selection is also logged as a
     * "switch" click.
     */
    private var firstItem = true
    private lateinit var binding: ActivityRewardBookSheetRecBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        mIsInitBaseStatusBar = true
        super.onCreate(savedInstanceState)
        binding = ActivityRewardBookSheetRecBinding.inflate(layoutInflater)
        setContentView(binding.root)
        SystemBarUtil.initMainStatusBar(this)
        EventTracker.trackEvent(EnterSuggestBookPageEventModel())
        initTitleBar()
        initViewPager()
        binding.recBookDetails.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onReadClick(v)
            }
        })
        // Runs after initViewPager because bindRecBooks adds items through the adapter created
        // there.
        loadRecBook()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    private fun initTitleBar() {
        binding.titleBar.setIconOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                this@ActivityRewardBookSheetRec.onBackClick(v)
            }
        })
        binding.titleBar.setTitleRes(R.string.book_sheet_page_title).setTitleTextColor(resources.getColor(R.color.font_black))
    }

    private fun onBackClick(v: View) {
        finish()
    }

    private fun onReadClick(v: View) {
        // Repeated taps inside the guard's window are dropped, so the reader is not opened twice.
        if (ClickGuard.guard.isFastClick()) return
        openCurrentBook()
    }

    private fun initViewPager() {
        adapter = RecBookSheetAdapter(this, 1)
        val viewPager: ViewPager2 = binding.readTimeBookSheet
        viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager.setPageTransformer(createPageTransformer(viewPager))
        // Turns off ViewPager2's own saving and restoring of its state, such as the current page.
        viewPager.isSaveEnabled = false
        viewPager.adapter = adapter
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showItemAt(position)
            }
        })
        adapter?.setItemClickListener(object : RecBookSheetAdapter.OnItemClickListener {
            override fun onItemClick(holder: BaseRVHolder, position: Int) {
                // A tap on a side page only scrolls it to the centre; a tap on the page already
                // centred opens the book.
                if (binding.readTimeBookSheet.getCurrentItem() != position) {
                    binding.readTimeBookSheet.setCurrentItem(position)
                } else {
                    openCurrentBook()
                }
            }
        })
    }

    private fun showItemAt(position: Int) {
        val ad: RecBookSheetAdapter = adapter!!
        // Ignores an empty list or a position past the end; the position is not checked for being
        // negative.
        if (ad.getItemCount() <= 0 || position >= ad.getItemCount()) {
            return
        }
        val item: RecBookSheetItem = ad.getItem(position)
        // The item is read now, and the view binding is queued to run later on the UI thread.
        binding.root.post(object : Runnable {
            override fun run() {
                bindItemDetails(item, position)
            }
        })
    }

    private fun bindItemDetails(item: RecBookSheetItem, position: Int) {
        binding.recBookName.setText(item.getBookNameNoQuotation())
        val hotFormat = APP.getString(R.string.hot_num_read)
        val formattedHot = StringUtil.formatCount(item.popularCountStr)
        binding.recBookHot.setText(String.format(hotFormat, formattedHot))
        binding.sheetBookDesc.setText(item.bookDescription)
        // Tags and chapter are refreshed for each selected item; chapter text may arrive later
        // from the network.
        showTags(item.tag)
        loadChapter(item)

        // Event reporting
        EventTracker.trackEvent(ShowSuggestBookItemEventModel(item.getBookNameNoQuotation(), position, item.bookId.toString()))
        // Example: the screen opens on page 0 and the user swipes to page 1. Page 0 gets one show
        // event. Page 1 gets a show event and a "switch" click event.
        if (!firstItem) {
            EventTracker.trackEvent(ClickSuggestBookItemEventModel(
                item.getBookNameNoQuotation(),
                position,
                item.bookId.toString(),
                "switch"
            ))
        } else {
            firstItem = false
        }
    }

    private fun showTags(tagString: String?) {
        // Old chips are removed first so that switching books does not pile up tags.
        binding.sheetTags.removeAllViews()
        if (StringUtil.isEmpty(tagString)) return
        // Splits on commas, trims each part and skips blank parts, so "fantasy, ,romance" gives
        // two chips.
        val tags = tagString!!.split(",")
        for (raw in tags) {
            val tag = raw.trim()
            if (TextUtils.isEmpty(tag)) continue
            val tagBinding = BookDetailItemTagItemInReadBinding.inflate(layoutInflater, binding.sheetTags, false)
            tagBinding.root.text = tag
            tagBinding.root.id = View.generateViewId()
            binding.sheetTags.addView(tagBinding.root)
            tagBinding.root.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (ClickGuard.guard.isFastClick()) return
                    // Each listener captures its own loop's tag, so every chip opens the keyword
                    // list for its own text.
                    StoreNavigator.openKeywordList(tag, "")
                }
            })
        }
    }

    private fun createPageTransformer(viewPager: ViewPager2): ViewPager2.PageTransformer {
        val transformer = CompositePageTransformer()
        val pageMarginPx = DimenUtil.toPixel(10)
        transformer.addTransformer(ScaleInTransformerCenter(0.8f))
        // ViewPager2 holds its pages in a RecyclerView, its first child; this method changes that
        // view as well as returning the transformer.
        val recyclerView = viewPager.getChildAt(0) as RecyclerView
        val availableW = DeviceInfor.DisplayWidth() - DimenUtil.toPixel(100)
        // Each side is padded by half of (display width minus 100 dp), which leaves a 100 dp strip
        // for the centred page. Example: a 1080 px display where 100 dp is 300 px gives availableW
        // 780 and 390 px padding on each side.
        val padding = availableW / 2
        recyclerView.setPadding(padding, 0, padding, 0)
        // With clipping off on both views, neighbouring pages are drawn into the padding and stay
        // visible beside the centred one.
        recyclerView.clipToPadding = false
        viewPager.clipToPadding = false
        return transformer
    }

    private fun loadRecBook() {
        val cacheRecBook: RecBookSheetBody? = HomeNewWelfareFragment.cachedRecBookBody
        // The cached body is used only when it reports books; otherwise the list is requested from
        // the server.
        if (cacheRecBook != null && cacheRecBook.hasRecBook()) {
            bindRecBooks(cacheRecBook)
            return
        }
        val call: Call<Result<RecBookSheetBody>> = bookApi.getRecBookSheet()
        call.enqueue(object : Callback<Result<RecBookSheetBody>> {
            override fun onResponse(
                call: Call<Result<RecBookSheetBody>>,
                response: Response<Result<RecBookSheetBody>>
            ) {
                val resp: Result<RecBookSheetBody>? = response.body()
                // A reply with no body or no inner body binds nothing, and neither a failure nor
                // an empty reply triggers a retry.
                if (resp != null) {
                    val body: RecBookSheetBody? = resp.body
                    if (body != null) {
                        bindRecBooks(body)
                    }
                }
            }

            override fun onFailure(call: Call<Result<RecBookSheetBody>>, t: Throwable) {
                LOG.e(t.message ?: "")
            }
        })
    }

    private fun bindRecBooks(body: RecBookSheetBody) {
        // addItems appends to what the adapter already holds; a null list adds nothing.
        val list = body.book_recommend_get
        if (list != null) {
            adapter?.addItems(list)
        }
    }

    fun loadChapter(item: RecBookSheetItem) {
        // Text already on the item, whether from the list or from an earlier ChapterCallback, is
        // shown at once. Otherwise a request is started and the previous chapter text stays
        // visible until the reply.
        if (StringUtil.hasText(item.chapterContent)) {
            val name = item.chapterName ?: ""
            val content = item.chapterContent ?: ""
            showChapter(name, content)
            return
        }
        bookApi.getActivityChapterContent(item.bookId).enqueue(ChapterCallback(item))
    }

    private fun showChapter(name: String?, content: String?) {
        binding.recBookChapterName.text = name
        binding.sheetChapterContent.text = content
        // Fits the chapter view to whole lines: after the next layout it finds how many lines end
        // within the view's height and caps maxLines there.
        binding.sheetChapterContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first call, so each showChapter call measures
                // only once.
                binding.sheetChapterContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
                binding.sheetChapterContent.maxLines = Int.MAX_VALUE
                val layout: Layout = binding.sheetChapterContent.layout
                val containerHeight: Int = binding.sheetChapterContent.measuredHeight
                val lineCount: Int = binding.sheetChapterContent.lineCount
                var max = lineCount
                for (i in 0..< lineCount) {
                    val lineBottom: Int = layout.getLineBottom(i)
                    if (lineBottom > containerHeight) {
                        max = i
                        break
                    }
                }
                val finalMax = max
                // maxLines is applied in a later message instead of inside this layout callback.
                binding.sheetChapterContent.post(object : Runnable {
                    override fun run() {
                        binding.sheetChapterContent.maxLines = finalMax
                    }
                })
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs a "close" event with the page that was centred when the screen closed.
        val position = binding.readTimeBookSheet.currentItem
        EventTracker.trackEvent(ClickSuggestBookItemEventModel(
            "close",
            position,
            "close",
            "close"
        ))
    }

    override fun onResume() {
        super.onResume()
        if (paused) {
            // The entry event is re-sent only when EventTracker reports no current page show
            // event; the centred item's show event is then repeated.
            val pageEvent = EventTracker.getCurrentPageShowEvent()
            if (pageEvent == null) {
                EventTracker.trackEvent(EnterSuggestBookPageEventModel())
            }
            if (adapter?.getItemCount() ?: 0 > 0) {
                val position = binding.readTimeBookSheet.currentItem
                val item = adapter?.getItem(position)
                if (item != null) {
                    EventTracker.trackEvent(ShowSuggestBookItemEventModel(
                        item.getBookNameNoQuotation(),
                        position,
                        item.bookId.toString()
                    ))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    fun openCurrentBook() {
        val count: Int = adapter?.getItemCount() ?: 0
        // Does nothing on an empty list; otherwise opens the centred book and logs a "book" click.
        if (count > 0) {
            val position = binding.readTimeBookSheet.currentItem
            val item = adapter?.getItem(position) ?: return
            openBookReader(item.bookId)
            EventTracker.trackEvent(ClickSuggestBookItemEventModel(
                item.getBookNameNoQuotation(),
                position,
                item.bookId.toString(),
                "book"
            ))
        }
    }

    fun openBookReader(bookId: Int) {
        // Clears the recorder's isReading flag before the reader is opened.
        ReadingRecorder.recorder.isReading = false
        val shelfDao = DBAdapter.getInstance()
        val isOnShelf = shelfDao.isBookOnShelf(bookId)
        // A book already on the shelf gets no chapterid parameter; any other book gets
        // "&chapterid=1" appended, so book 42 off the shelf ends with "&chapterid=1".
        val deepLinkUrl: String = "native://trialread?id=" + bookId + "&requestCode=220901" + (if (isOnShelf) "" else "&chapterid=1")
        DeepLinkRouter.openDeepLink(deepLinkUrl, "RecBookSheet")
    }

    override fun finish() {
        super.finish()
        // Every way of closing, including the title bar's back icon, goes through here, so the
        // exit transition is applied each time.
        Util.overridePendingTransitionFinish(this)
    }

    override fun isEnableGuesture(): Boolean {
        return false
    }

    /**
     * Keeps the item its request was made for, so the reply is stored on that item even if the
     * user has since switched pages. The chapter entry sits two envelopes deep, at body.body.
     */
    private inner class ChapterCallback(private val item: RecBookSheetItem) :
        Callback<Result<Result<ChapterDataEntry>>> {

        override fun onResponse(
            call: Call<Result<Result<ChapterDataEntry>>>,
            response: Response<Result<Result<ChapterDataEntry>>>
        ) {
            val dataEnvelopeHolder = response.body()
            val chapterEntry: ChapterDataEntry? = dataEnvelopeHolder?.body?.body
            if (chapterEntry != null) {
                val titleText = chapterEntry.chapterName ?: ""
                val contentText = chapterEntry.chapterContent ?: ""
                item.chapterName = titleText
                var processedContent = contentText
                // Drops the first line of the content, up to and including the first newline, but
                // only when text follows it. "Chapter 1\nIt was" becomes "It was", while "Title\n"
                // is kept as it is.
                val newlineIndex = contentText.indexOf("\n")
                if (newlineIndex != -1) {
                    val startIndex = newlineIndex + 1
                    if (contentText.length > startIndex) {
                        processedContent = contentText.substring(startIndex)
                    }
                }
                item.chapterContent = processedContent
            } else {
                // A reply without an entry, like a failure, leaves empty strings on the item.
                item.chapterName = ""
                item.chapterContent = ""
            }
            showIfCurrent()
        }

        override fun onFailure(call: Call<Result<Result<ChapterDataEntry>>>, t: Throwable) {
            LOG.e(t.message ?: "")
            item.chapterName = ""
            item.chapterContent = ""
            showIfCurrent()
        }

        // A late reply for a book whose page is no longer shown only stores its result on the item.
        private fun showIfCurrent() {
            val position = binding.readTimeBookSheet.currentItem
            // Checks the bound before getItem and then compares by identity, so only the exact
            // item object on the current page is redrawn.
            if (position < (adapter?.getItemCount() ?: 0) && adapter?.getItem(position) === item) {
                // Both fields were set to non-null strings just before this is called, in
                // onResponse or onFailure.
                showChapter(item.chapterName!!, item.chapterContent!!)
            }
        }
    }
}
